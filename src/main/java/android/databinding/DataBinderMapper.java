package android.databinding;

import android.view.View;

/**
 * Data binding 1.3.1's DataBindingUtil creates this class itself and asks it for each binding; it
 * hands every call on to DataBinderMapperImpl, which knows this app's layouts.
 */
public class DataBinderMapper {
    /**
     * ViewDataBinding reads the app's minSdkVersion here.
     */
    static final int TARGET_MIN_SDK = 21;
    // Created while this class initialises; DataBinderMapperImpl overrides every method below, so
    // it never reaches this field itself.
    private static final DataBinderMapper impl = new DataBinderMapperImpl();

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return impl.getDataBinder(bindingComponent, view, layoutId);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return impl.getDataBinder(bindingComponent, views, layoutId);
    }

    public int getLayoutId(String tag) {
        return impl.getLayoutId(tag);
    }

    public String convertBrIdToString(int localId) {
        return impl.convertBrIdToString(localId);
    }
}
