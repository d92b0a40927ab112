// Stand-in for the unserved showcase/tutorial library (minified names): A() forgets every shown
// sequence id, so tutorials show again.
package f.b.a.a.a;

import android.content.Context;

public class j_2 {
    private j_2() {
    }

    public static void A(Context context) {
        context.getSharedPreferences(i_2.PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
