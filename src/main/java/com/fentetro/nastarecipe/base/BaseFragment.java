/*
 * Base for fragments that inflate a layout resource and bind its views with ButterKnife. It also
 * offers a short toast and one blocking progress dialog. The progress dialog is created on the
 * first showDialog and reused by each later showDialog and hideDialog.
 */
package com.fentetro.nastarecipe.base;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Inflates the layout that getLayoutResource names and binds its @BindView fields.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Created lazily on the first showDialog; null until then.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Layout resource id that onCreateView inflates.
     */
    protected abstract int getLayoutResource();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        View view = inflater.inflate(getLayoutResource(), container, false);
        // Binding here sets the @BindView fields before onViewCreated and any later callback use
        // them.
        ButterKnife.bind(this, view);
        return view;
    }

    protected void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    protected void showDialog() {
        if (mProgressDialog == null) {
            // Not cancelable, so back cannot dismiss it while a call is running; only hideDialog
            // closes it.
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }

    protected void hideDialog() {
        // Does nothing if showDialog never ran or the dialog is already hidden. The tests'
        // waitForCall watches for this dismissal.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
