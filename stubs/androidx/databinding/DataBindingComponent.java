// Stand-in for the unserved androidx.databinding runtime: the component handed to bindings
// (the app binds with none).
package androidx.databinding;

public interface DataBindingComponent {
}
