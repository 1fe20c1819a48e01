/*
 * Gives typed references to the views of the outer_header layout, exposing eleven of them as
 * public fields while the root card stays private. Each static inflate or bind overload ends in
 * the constructor, which resolves every view in one mapBindings pass and stores it in a final
 * field. No variable or expression is bound, so the flag methods below only tell the rebind
 * scheduler whether a pass is pending, and that pass changes no view.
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

public class OuterHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Numbers 1 to 11 are slots in the array from mapBindings; slot 0 is the root card, so 12
        // slots are requested. Adding an id here needs a matching field and a larger count.
        sViewsWithIds.put(R.id.header_middle, 1);
        sViewsWithIds.put(R.id.language_sticker, 2);
        sViewsWithIds.put(R.id.header_text_1, 3);
        sViewsWithIds.put(R.id.header_text_2, 4);
        sViewsWithIds.put(R.id.avatar_border, 5);
        sViewsWithIds.put(R.id.translated_text, 6);
        sViewsWithIds.put(R.id.tv_info, 7);
        sViewsWithIds.put(R.id.header_middle_answer, 8);
        sViewsWithIds.put(R.id.header_footer, 9);
        sViewsWithIds.put(R.id.view2, 10);
        sViewsWithIds.put(R.id.indicator_view_code, 11);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout avatarBorder;
    @NonNull
    public final android.widget.FrameLayout headerFooter;
    @NonNull
    public final android.view.View headerMiddle;
    @NonNull
    public final android.widget.TextView headerMiddleAnswer;
    @NonNull
    public final android.widget.TextView headerText1;
    @NonNull
    public final android.widget.TextView headerText2;
    @NonNull
    public final android.widget.Button indicatorViewCode;
    @NonNull
    public final android.widget.ImageView languageSticker;
    /**
     * Kept private and used only to clear its tag; callers reach the root through getRoot.
     */
    @NonNull
    private final android.support.v7.widget.CardView rootCard;
    @NonNull
    public final android.widget.TextView translatedText;
    @NonNull
    public final android.widget.TextView tvInfo;
    @NonNull
    public final android.widget.ImageView view2;

    public OuterHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed local fields, matching onFieldChange, which never
        // reports a change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.avatarBorder = (android.widget.LinearLayout) bindings[5];
        this.headerFooter = (android.widget.FrameLayout) bindings[9];
        this.headerMiddle = (android.view.View) bindings[1];
        this.headerMiddleAnswer = (android.widget.TextView) bindings[8];
        this.headerText1 = (android.widget.TextView) bindings[3];
        this.headerText2 = (android.widget.TextView) bindings[4];
        this.indicatorViewCode = (android.widget.Button) bindings[11];
        this.languageSticker = (android.widget.ImageView) bindings[2];
        this.rootCard = (android.support.v7.widget.CardView) bindings[0];
        // Clears the layout tag that bind checked, after which setRootTag records this binding on
        // the root view.
        this.rootCard.setTag(null);
        this.translatedText = (android.widget.TextView) bindings[6];
        this.tvInfo = (android.widget.TextView) bindings[7];
        this.view2 = (android.widget.ImageView) bindings[10];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single flag 0x1, so
                // hasPendingBindings answers true until executeBindings runs.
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
        // Returns true for any variable id without storing the value, so no view reacts to it.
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
        // Reads and resets the flags under the lock invalidateAll uses, so a concurrent
        // invalidation is either taken now or left pending; nothing is written to views.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static OuterHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OuterHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the outer_header resource, attaches it to root when
        // attachToRoot is true, and builds the binding.
        return (OuterHeaderBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.velnorel.interpreter.R.layout.outer_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static OuterHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OuterHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view stays detached and gets no container layout params
        // before its tag is checked.
        return bind(inflater.inflate(com.velnorel.interpreter.R.layout.outer_header, null, false), bindingComponent);
    }
    @NonNull
    public static OuterHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OuterHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root carrying another layout's tag, such as layout/inner_item_0, throws here instead
        // of yielding views of the wrong types.
        if (!"layout/outer_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new OuterHeaderBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
