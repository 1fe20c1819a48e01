/*
 * Gives typed references to the views of the session_item_header layout, including a floating
 * enter button, a QR code image with its tip text, and the creator text, fourteen public fields in
 * all, with the root card private. The static inflate and bind overloads all reach the
 * constructor, which fills every field from one mapBindings pass. No variable or expression is
 * bound, so the dirty-flag methods only report to the rebind scheduler whether a pass is pending,
 * and that pass leaves the views unchanged.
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

public class SessionItemHeaderBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Numbers 1 to 14 are slots in the array mapBindings returns; the untagged root card takes
        // slot 0, so 15 slots are requested. A new id needs its own slot, a field and a larger
        // count.
        sViewsWithIds.put(R.id.btn_enter_session, 1);
        sViewsWithIds.put(R.id.header_middle, 2);
        sViewsWithIds.put(R.id.session_sticker, 3);
        sViewsWithIds.put(R.id.header_text_1, 4);
        sViewsWithIds.put(R.id.header_text_2, 5);
        sViewsWithIds.put(R.id.avatar_border, 6);
        sViewsWithIds.put(R.id.linearLayout4, 7);
        sViewsWithIds.put(R.id.session_created_by, 8);
        sViewsWithIds.put(R.id.translated_text, 9);
        sViewsWithIds.put(R.id.tv_info, 10);
        sViewsWithIds.put(R.id.header_middle_answer, 11);
        sViewsWithIds.put(R.id.header_footer, 12);
        sViewsWithIds.put(R.id.session_qr_code_image, 13);
        sViewsWithIds.put(R.id.txtQRCodeTip, 14);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout avatarBorder;
    @NonNull
    public final android.support.design.widget.FloatingActionButton btnEnterSession;
    @NonNull
    public final android.support.constraint.ConstraintLayout headerFooter;
    @NonNull
    public final android.view.View headerMiddle;
    @NonNull
    public final android.widget.TextView headerMiddleAnswer;
    @NonNull
    public final android.widget.TextView headerText1;
    @NonNull
    public final android.widget.TextView headerText2;
    @NonNull
    public final android.widget.LinearLayout linearLayout4;
    /**
     * Private and only used to clear its tag; callers get the root through getRoot.
     */
    @NonNull
    private final android.support.v7.widget.CardView rootCard;
    @NonNull
    public final android.widget.TextView sessionCreatedBy;
    @NonNull
    public final android.widget.ImageView sessionQrCodeImage;
    @NonNull
    public final android.widget.ImageView sessionSticker;
    @NonNull
    public final android.widget.TextView translatedText;
    @NonNull
    public final android.widget.TextView tvInfo;
    @NonNull
    public final android.widget.TextView txtQRCodeTip;

    public SessionItemHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observed local fields, matching onFieldChange, which never
        // reports a change.
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.avatarBorder = (android.widget.LinearLayout) bindings[6];
        this.btnEnterSession = (android.support.design.widget.FloatingActionButton) bindings[1];
        this.headerFooter = (android.support.constraint.ConstraintLayout) bindings[12];
        this.headerMiddle = (android.view.View) bindings[2];
        this.headerMiddleAnswer = (android.widget.TextView) bindings[11];
        this.headerText1 = (android.widget.TextView) bindings[4];
        this.headerText2 = (android.widget.TextView) bindings[5];
        this.linearLayout4 = (android.widget.LinearLayout) bindings[7];
        this.rootCard = (android.support.v7.widget.CardView) bindings[0];
        // Clears the layout tag checked in bind, after which setRootTag records this binding on
        // the root view.
        this.rootCard.setTag(null);
        this.sessionCreatedBy = (android.widget.TextView) bindings[8];
        this.sessionQrCodeImage = (android.widget.ImageView) bindings[13];
        this.sessionSticker = (android.widget.ImageView) bindings[3];
        this.translatedText = (android.widget.TextView) bindings[9];
        this.tvInfo = (android.widget.TextView) bindings[10];
        this.txtQRCodeTip = (android.widget.TextView) bindings[14];
        setRootTag(root);
        // Runs last, so the dirty flag is set only once every final field is assigned.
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
        // Reports any variable id as set while storing nothing, so no view changes.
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
        // invalidation is either consumed now or left for the next pass; no view is written.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    public static SessionItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SessionItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the session_item_header resource, attaches it to root when
        // attachToRoot is true, and builds the binding.
        return (SessionItemHeaderBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.velnorel.interpreter.R.layout.session_item_header, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static SessionItemHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SessionItemHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view stays detached and gets no container layout params
        // before bind checks its tag.
        return bind(inflater.inflate(com.velnorel.interpreter.R.layout.session_item_header, null, false), bindingComponent);
    }
    @NonNull
    public static SessionItemHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static SessionItemHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A root carrying another layout's tag, for example layout/outer_header_0, throws here
        // instead of producing views of the wrong types.
        if (!"layout/session_item_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SessionItemHeaderBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
