/*
 * Turns layout resource ids into generated binding objects, and turns root view tags back into
 * layout ids. For each of the three known layouts, getDataBinder first checks that the root view's
 * tag is the exact "layout/<name>_0" string and only then builds the matching binding class.
 * getLayoutId does the reverse: it picks a case by the tag's hash code and confirms it with an
 * equals check. convertBrIdToString maps binding ids to names using a table that holds only
 * "_all".
 */
package android.databinding;

import android.view.View;

import com.velnorel.interpreter.databinding.InnerItemBinding;
import com.velnorel.interpreter.databinding.OuterHeaderBinding;
import com.velnorel.interpreter.databinding.SessionItemHeaderBinding;

class DataBinderMapperImpl extends DataBinderMapper {

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // In every case a null tag throws RuntimeException and a tag of the wrong value throws
    // IllegalArgumentException, so no binding is ever built on an unexpected view.
    switch (layoutId) {
      case  com.velnorel.interpreter.R.layout.inner_item: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/inner_item_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for inner_item is invalid. Received: " + tag);
        }
        return new InnerItemBinding(bindingComponent, view);
      }
      case  com.velnorel.interpreter.R.layout.outer_header: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/outer_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for outer_header is invalid. Received: " + tag);
        }
        return new OuterHeaderBinding(bindingComponent, view);
      }
      case  com.velnorel.interpreter.R.layout.session_item_header: {
        final Object tag = view.getTag();
        if (tag == null) {
          throw new RuntimeException("view must have a tag");
        }
        if (!"layout/session_item_header_0".equals(tag)) {
          throw new IllegalArgumentException("The tag for session_item_header is invalid. Received: " + tag);
        }
        return new SessionItemHeaderBinding(bindingComponent, view);
      }
    }
    // Layout ids outside the switch get null rather than an exception.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // This overload returns null for every layout, so none of these layouts can be bound from
    // several root views.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The hash only narrows the choice to one case, because two strings can share a hash. A string
    // that collides but is not equal reaches break and returns 0.
    final int code = tag.hashCode();
    switch(code) {
      case -518507620: {
        if (tag.equals("layout/session_item_header_0")) {
          return  com.velnorel.interpreter.R.layout.session_item_header;
        }
        break;
      }
      case -1750385966: {
        if (tag.equals("layout/inner_item_0")) {
          return  com.velnorel.interpreter.R.layout.inner_item;
        }
        break;
      }
      case -804489273: {
        if (tag.equals("layout/outer_header_0")) {
          return  com.velnorel.interpreter.R.layout.outer_header;
        }
        break;
      }
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only index 0 exists, so localId 0 gives "_all", while 1 or -1 gives null.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        return InnerBrLookup.sKeys[localId];
    }
    return null;
  }

  private static class InnerBrLookup {
    static String[] sKeys = new String[]{
        "_all"
    };
  }
  public DataBinderMapperImpl() {
  }
}
