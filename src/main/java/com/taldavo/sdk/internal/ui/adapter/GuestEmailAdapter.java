package com.taldavo.sdk.internal.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.dimen.SdkLayoutIds;
import app.res.dimen.StringResourceIds;

import com.taldavo.sdk.internal.ui.viewholder.ItemViewHolder;
import com.taldavo.sdk.internal.util.Preconditions;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

/**
 * Shows one email field per additional guest. Entries are kept by position in emailsByPosition,
 * not in the views, so recycled rows get their text back.
 */
public class GuestEmailAdapter extends RecyclerView.Adapter<ItemViewHolder<TextInputLayout>> {

    private static final String TAG = GuestEmailAdapter.class.getName();

    private List<String> existingEmails;
    private int guestCount;
    private SparseArray<String> emailsByPosition;
    private List<String> guestLabels;

    /**
     * additionalVisits fixes the row count. existingEmails may be null, and the duplicate check
     * then ignores it.
     */
    public GuestEmailAdapter(List<String> existingEmails, int additionalVisits, List<String> guestLabels) {
        this.existingEmails = existingEmails;
        this.guestCount = additionalVisits;
        this.guestLabels = guestLabels;
        emailsByPosition = new SparseArray<>(additionalVisits);
    }

    @Override
    public int getItemCount() {
        return guestCount;
    }

    @Override
    public ItemViewHolder<TextInputLayout> onCreateViewHolder(ViewGroup parent, int viewType) {
        TextInputLayout view = (TextInputLayout) LayoutInflater.from(parent.getContext())
                .inflate(SdkLayoutIds.awsdk_recycler_view_add_guests_row, parent, false);
        return new ItemViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder<TextInputLayout> holder, int position) {
        final TextInputLayout textInputLayout = holder.getView();
        final EditText editText = textInputLayout.getEditText();
        //the label position + original hint
        String label = position < guestLabels.size() ? guestLabels.get(position) : Integer.toString(position + 1);
        // The row's first hint is kept in its tag, so a recycled row is not prefixed twice.
        if (textInputLayout.getTag() == null) {
            textInputLayout.setTag(editText.getHint());
        }
        textInputLayout.setHint(label + " " + textInputLayout.getTag());

        //if we have an original entry, populate it here
        String entry = emailsByPosition.get(position);
        // Restores the stored entry, so a row with none shows an empty field rather than recycled
        // text. A recycled row first drops the watcher of its former position.
        editText.removeTextChangedListener((TextWatcher) editText.getTag());
        editText.setText(entry == null ? "" : entry);
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every change is stored, including an empty string, so getEmails may hold blank
            // entries.
            @Override
            public void afterTextChanged(Editable s) {
                //keep an eye on this entry
                emailsByPosition.put(position, s.toString());
                // if we're already seeing error text, go ahead and validate it.
                // it's okay if we're doing it twice, as now we're on changing text (vs on focus change)
                if (!TextUtils.isEmpty(textInputLayout.getError())) {
                    // Revalidates while typing only once an error is showing; the first check
                    // happens on focus loss. An error set to "" counts as no error here.
                    validateEmail(s.toString(), position, textInputLayout);
                }
            }
        };
        editText.setTag(watcher);
        editText.addTextChangedListener(watcher);

        editText.setOnFocusChangeListener((v, hasFocus) -> onFocusChanged(position, textInputLayout, v, hasFocus));
    }

    private void onFocusChanged(int position, TextInputLayout textInputLayout, View v, boolean hasFocus) {
        if (!hasFocus) {
            EditText editText = (EditText) v;
            validateEmail(editText.getText().toString(), position, textInputLayout);
        }
    }

    /**
     * Return the map of entries set.
     * @return the map of entries set.
     */
    public SparseArray<String> getEmails() {
        // Returns the live array, not a copy. Its keys are row positions.
        return emailsByPosition;
    }

    /**
     * Validate a given email input at a specific position.  We have these rules:
     * <p>
     * - the email must be non-empty and valid, and
     * - the email must not already be used by the main visitor or another additional visitor.
     * <p>
     * If either issue exists, the text view header should be updated and error icon should
     * be presented to the user.
     *
     * @param email             the email to validate
     * @param position          the position (in the list) associated with the change
     * @param textInputLayout   the text InputLayout being validated
     */
    public void validateEmail(String email, int position, TextInputLayout textInputLayout) {

        // An empty entry is accepted and clears the error.
        if (!TextUtils.isEmpty(email)) {
            //now validate the contents
            Context context = textInputLayout.getContext();
            //first check the validity
            if (!Preconditions.isValidEmail(email)) {
                textInputLayout.setError(context.getString(StringResourceIds.awsdk_validation_email_invalid));
                // Stops here so that an invalid format is reported instead of the duplicate
                // message.
                return;
            }
            //now our relative uniqueness rule
            if (isDuplicateEmail(email, position)) {
                textInputLayout.setError(context.getString(StringResourceIds.awsdk_validation_email_duplicate));
            } else {
                //this is valid.  clear the error
                textInputLayout.setError("");
            }
        } else {
            //this is valid.  clear the error
            textInputLayout.setError("");
        }
    }

    /**
     * Do we already have an addition visit email that matches {@code email}?
     *
     * @param email         Email to check.
     * @param currentIndex  The index of the current view holder, as to not fail a view
     *                      holder that could be looking at an index we just set moments ago.
     */
    public boolean isDuplicateEmail(String email, int currentIndex) {
        // Matching uses String.equals, so addresses that differ only in case are not duplicates.
        for(int i = 0; i < emailsByPosition.size(); i++) {
            //if this is the index that's been changed, next
            if(emailsByPosition.keyAt(i) == currentIndex) {
                // Skips this row's own stored value, which afterTextChanged may have just written.
                continue;
            }
            String existing = emailsByPosition.valueAt(i);
            if (email.equals(existing)) {
                return true;
            }
        }
        // Also rejects any email already present in existingEmails.
        return existingEmails != null && existingEmails.contains(email);
    }
}
