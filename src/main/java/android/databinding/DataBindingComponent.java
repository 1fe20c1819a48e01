package android.databinding;

/**
 * The component that bindings receive. This app's layouts use no binding adapters, so it declares
 * nothing.
 */
public interface DataBindingComponent {
}
