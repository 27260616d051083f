/*
 * Asks for a display name for a picked file and, on Save, passes the caller a new local document
 * record holding that name, the file's path and MIME type, and a random id. showDialog stores the
 * file and listener on the instance, and also puts the file in the arguments. When either field is
 * null, addFile falls back to the arguments for the file and to the host activity for the
 * listener. If those sources still do not yield both, the dialog is dismissed without adding
 * anything.
 */
package com.vellalin.android.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.vellalin.android.R;
import com.vellalin.android.helper.CompanyThemeHelper;
import com.vellalin.android.models.DocumentData;
import com.vellalin.android.utils.Utils;

import java.io.File;
import java.util.UUID;

public class AddFileDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String KEY_FILE = "file";

    private EditText inputFileName;
    private TextView buttonSave;
    private File file;
    private AddFileListener addFileListener;


    public interface AddFileListener {
        void onFileAdded(DocumentData DocumentData);
    }

    public AddFileDialog() {
    }

    /**
     * The file also travels in the arguments and the host activity stands in for the listener, so
     * a dialog recreated (after a rotation, say) still adds the file when Save is pressed.
     */
    public static void showDialog(FragmentManager fragmentManager, File file, AddFileListener addFileListener) {
        AddFileDialog fragment = new AddFileDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_FILE, file);
        fragment.setArguments(args);
        fragment.setFile(file);
        fragment.setAddFileListener(addFileListener);
        fragment.show(fragmentManager, "add_file_dialog");
    }

    public void setAddFileListener(AddFileListener addFileListener) {
        this.addFileListener = addFileListener;
    }

    public void setFile(File file) {
        this.file = file;
    }





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflates with a null parent, so the root element's layout params are not applied
        // against the container.
        View view = inflater.inflate(R.layout.dialog_add_file, null);
        init(view);
        return view;
    }

    @Override
    public void onClick(View view) {
       if (view.getId() == R.id.buttonSave){
           // An empty name shows a toast and leaves the dialog open so the user can correct it.
           if(!inputFileName.getText().toString().isEmpty()) {
               addFile();
           }else{
            Toast.makeText(getActivity(), "Invalid file name", Toast.LENGTH_LONG).show();
           }


       }

    }

    private void init(View view) {
        inputFileName = (EditText) view.findViewById(R.id.inputFileName);
        buttonSave = (TextView) view.findViewById(R.id.buttonSave);
        buttonSave.setOnClickListener(this);

        inputFileName.setText("untitle");

        applyTheme();
    }

    private void applyTheme() {

        CompanyThemeHelper.getInstance().applyOnEditText(inputFileName);
        CompanyThemeHelper.getInstance().applyOnTextColor(buttonSave);

    }

    private void addFile() {
        if (file == null && getArguments() != null) {
            file = (File) getArguments().getSerializable(KEY_FILE);
        }
        if (addFileListener == null && getActivity() instanceof AddFileListener) {
            addFileListener = (AddFileListener) getActivity();
        }
        if (file == null || addFileListener == null) {
            this.dismiss();
            return;
        }
        // Every save gets a fresh random UUID, so saving the same file twice yields two records
        // with distinct ids.
        DocumentData DocumentData = new DocumentData();
        DocumentData.setLocalFileUrl(file.getAbsolutePath());
        // keep the original file's extension, if it has one
        String name = file.getName();
        int extIndex = name.lastIndexOf('.');
        // The name is the typed text plus the extension from the last dot. Input report with file
        // scan.pdf gives report.pdf, and with archive.tar.gz gives report.gz. A file name with no
        // dot gets nothing appended.
        DocumentData.setFileName(inputFileName.getText().toString() + (extIndex >= 0 ? name.substring(extIndex) : ""));
        DocumentData.setFileType(Utils.getMimeType(file.getAbsolutePath()));
        DocumentData.setLocal(true);
        DocumentData.setId(UUID.randomUUID().toString());

        addFileListener.onFileAdded(DocumentData);

        // Dismissal comes after the callback, so the listener runs while the dialog is still
        // attached.
        this.dismiss();
    }
}
