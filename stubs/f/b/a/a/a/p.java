// Stand-in for the unserved showcase/tutorial library (minified names): the shared look and delay
// of a tutorial sequence (s = delay in ms, r = mask colour, t = dismiss text colour).
package f.b.a.a.a;

import android.content.Context;

public class p {
    long delayMs;
    int maskColour = 0xDD000000;
    int dismissTextColour = 0xFFFFFFFF;

    public p(Context context) {
    }

    public void s(long delayMs) {
        this.delayMs = delayMs;
    }

    public void r(int maskColour) {
        this.maskColour = maskColour;
    }

    public void t(int dismissTextColour) {
        this.dismissTextColour = dismissTextColour;
    }
}
