/*
 * Gives typed references to the views of the inner_item layout: the root card, two text views, an
 * address text view and a button. Every static inflate or bind overload ends in the constructor,
 * which looks each view up once through mapBindings and keeps it in a final field. The other
 * methods only keep a dirty flag for the rebind scheduler, since no variable or expression is
 * bound to any view.
 */
package com.velnorel.interpreter.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.interpreter.R;

public class InnerItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Gives each id its slot in the array mapBindings returns; slot 0 holds the root card,
        // which has no entry, hence the size of 5 passed in the constructor.
        sViewsWithIds.put(R.id.recognized_text, 1);
        sViewsWithIds.put(R.id.translated_text, 2);
        sViewsWithIds.put(R.id.tv_address, 3);
        sViewsWithIds.put(R.id.button_nlp, 4);
    }
    // views
    @NonNull
    public final android.widget.Button buttonNlp;
    @NonNull
    public final android.widget.TextView recognizedText;
    @NonNull
    public final android.support.v7.widget.CardView sentenceCard;
    @NonNull
    public final android.widget.TextView translatedText;
    @NonNull
    public final android.widget.TextView tvAddress;

    public InnerItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed local fields, which is why onFieldChange reports no
        // change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.buttonNlp = (android.widget.Button) bindings[4];
        this.recognizedText = (android.widget.TextView) bindings[1];
        this.sentenceCard = (android.support.v7.widget.CardView) bindings[0];
        // Clears the layout tag that bind checked before setRootTag records this binding on the
        // root view.
        this.sentenceCard.setTag(null);
        this.translatedText = (android.widget.TextView) bindings[2];
        this.tvAddress = (android.widget.TextView) bindings[3];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single flag 0x1, so
                // hasPendingBindings stays true until executeBindings clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variable id and keeps nothing, so setting a variable changes no
        // view.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and resets the flags under the same lock as invalidateAll, so an invalidation
        // arriving meanwhile is either consumed now or kept for the next pass; no view is updated.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static InnerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static InnerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (InnerItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.velnorel.interpreter.R.layout.inner_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static InnerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static InnerItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is not attached and no container layout params
        // apply before bind checks its tag.
        return bind(inflater.inflate(com.velnorel.interpreter.R.layout.inner_item, null, false), bindingComponent);
    }
    @NonNull
    public static InnerItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static InnerItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout passes; a view tagged layout/outer_header_0, for
        // instance, throws before any view is cast to the wrong type.
        if (!"layout/inner_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new InnerItemBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
