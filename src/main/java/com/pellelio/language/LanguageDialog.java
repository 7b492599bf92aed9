/*
 * Shows a single-choice list of languages and reports the chosen language code to a listener, then
 * starts an activity. Before showing the dialog, the caller supplies the language names, the
 * matching codes and the selected index as arguments. onCreateDialog builds the list and records
 * the starting code. A tap in the list updates langCode, and onStart replaces the OK button's
 * handler so the dialog does not close by itself. Choosing the current language closes the dialog
 * at once; a different language first asks for confirmation through SimpleDialog.
 */
package com.pellelio.language;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.pellelio.MainActivity;
import com.pellelio.R;
import com.pellelio.SplashActivity;
import com.pellelio.util.IDialogClickListener;
import com.pellelio.util.SimpleDialog;

public class LanguageDialog extends DialogFragment{

    public static final String TAG = "LanguageDialog";
    public static final String LANGUAGES = "LANGUAGES";
    public static final String SELECTED = "SELECTED";
    public static final String LANGUAGES_CODE = "LANGUAGES_CODE";

    /**
     * Code that was selected when the dialog opened; it is compared with langCode to decide
     * whether confirmation is needed.
     */
    private String prevSelectedLang;
    private ILangSelectListner iLangSelectListner;
    /**
     * True starts MainActivity after a choice; false starts SplashActivity.
     */
    private Boolean screenState;
    /**
     * Code currently highlighted in the list; it starts equal to prevSelectedLang.
     */
    String langCode="";

    public LanguageDialog(Boolean screenState) {
        this.screenState = screenState;
    }

    /**
     * Used by the framework to recreate the dialog after rotation or process restore. It then has
     * no listener, so a choice is not applied.
     */
    public LanguageDialog() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are required: LANGUAGES and LANGUAGES_CODE must be parallel arrays of equal
        // length, so the same index selects a name and its code.
        Bundle bundle = getArguments();
        String[] languages = bundle.getStringArray(LANGUAGES);
        String[] languages_code = bundle.getStringArray(LANGUAGES_CODE);
        int selectedLocPos = bundle.getInt(SELECTED);


        // A negative index, for example -1, becomes 0 so that the code lookup stays in range.
        selectedLocPos = (selectedLocPos < 0) ? 0 : selectedLocPos;
        prevSelectedLang=langCode=languages_code[selectedLocPos];

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The empty OK listener still matters, because it makes the dialog create the positive
        // button that onStart takes over.
        builder.setTitle(getActivity().getString(R.string.changeLanguage))
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    // Click handling is replaced in onStart so the dialog can stay open.

                })
                .setSingleChoiceItems(languages, selectedLocPos,
                        (dialog, pos) -> {
                            // Only records the choice; nothing is applied until OK is pressed.
                            langCode=languages_code[pos];
                        });

        return builder.create();
    }

    public void setListner(ILangSelectListner iLangSelectListner){
        this.iLangSelectListner=iLangSelectListner;
    }


    @Override
    public void onStart() {
        super.onStart();

        final AlertDialog dialog=(AlertDialog)getDialog();
        if (dialog!=null){
            // An AlertDialog's buttons exist only after the dialog is shown, so the handler is
            // replaced here and not in onCreateDialog.
            Button positiveOverride = dialog.getButton(Dialog.BUTTON_POSITIVE);
            positiveOverride.setOnClickListener(v -> {
                // The match ignores case; picking the language already in use skips the
                // confirmation.
                if (prevSelectedLang.equalsIgnoreCase(langCode)) {
                    // This will be closed
                    dialog.dismiss();
                    setAndClose(langCode);

                } else {
                    // Ask for confirmation before changing the language

                    SimpleDialog.showDialog(getActivity(),getString(R.string.alert),
                            getString(R.string.changeLangMsg),getString(R.string.ok),
                            getString(R.string.cancel), new IDialogClickListener() {
                                @Override
                                public void onPositiveButtonClick() {
                                    dialog.dismiss();
                                    setAndClose(langCode);
                                }

                                // Cancel does nothing, so the language list stays open for another
                                // choice.
                                @Override
                                public void onNegativeButtonClick() {

                                }
                            });
                }
            });
        }
    }

    /**
     * Does nothing unless setListner was called; the listener is told the code before the next
     * activity starts.
     */
    final void setAndClose(String langCode) {
        if (iLangSelectListner != null) {
            iLangSelectListner.selectedLanguage(langCode);
            if (screenState)
                startActivity(new Intent(getContext(), MainActivity.class));
            else
                startActivity(new Intent(getContext(), SplashActivity.class));
        }
    }
}
