/*
 * Provides one form screen that adds, edits or copies either a snag or a clearance notice, chosen
 * by the "fragment" and "action" intent extras. onCreate binds the views, loads the Setting row
 * for a default fix-by date, fills the form from the passed Serializable model and attaches
 * autocomplete lists read through DBOperations. Camera, gallery and DarwingMainActivity editor
 * results come back through onActivityResult. There each image is scaled, written into the "snags"
 * directory and recorded on the active model as a bitmap and a file name. Any file it replaces is
 * queued in deleteImages. Menu actions validate the title and description, then insert, update or
 * copy the record and purge the queued files. The models, selectedImagePath and finalActionDate
 * are shared state that the click, result and menu handlers all read or change.
 */
package com.pellelio;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.shapefinger.DarwingMainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.database.DBOperations;
import com.pellelio.database.pojo.AssignedTo;
import com.pellelio.database.pojo.ClearanceNotice;
import com.pellelio.database.pojo.CommonDefect;
import com.pellelio.database.pojo.IssuesTitle;
import com.pellelio.database.pojo.Setting;
import com.pellelio.database.pojo.Snag;
import com.pellelio.database.pojo.Status;
import com.pellelio.util.AppConstant;
import com.pellelio.util.AppUtils;
import com.pellelio.util.CustomValues;
import com.pellelio.util.FileUtils;
import com.pellelio.util.PathUtils;
import com.pellelio.util.PreferenceUtility;
import com.pellelio.util.ScalingUtilities;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Acts as the click listener for every tappable view and as the date picker's callback, so one
 * onClick switch and one onDateSet serve the whole form.
 */
public class ClearanceNoticeActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Request codes that onActivityResult uses to tell apart the camera, gallery and editor
     * results; only RESULT_OK results with one of these codes change the image.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    private final int IMAGE_EDIT_REQUEST_CODE = 3;
    /**
     * Permission request codes matched in onRequestPermissionsResult. The camera code covers a
     * joint camera and storage request; the storage code serves both the gallery and the editor,
     * and editImage decides which one resumes.
     */
    private final int MY_PERMISSIONS_CAMERA = 60;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    /**
     * Target Uri handed to the camera app. It is rebuilt on every camera tap and keeps its earlier
     * value, or null, when the snags directory cannot be created.
     */
    private Uri outputFileUri;
    private Toolbar toolbar;
    private AutoCompleteTextView tvProjectName, tvAssignedTo, tvDescription;
    private TextView tvStatus, tvActionByDate;
    private TextInputLayout inputTitle, inputAssignedTo, inputStatus, inputDescription, inputActionByDate;
    private ImageView ivCamera, ivGallery, ivEdit, ivZoom, ivDelete, ivClearanceImg;
    private RelativeLayout rlClearance, rlMain;
    private ArrayList<Status> statusArrayList;
    private ArrayList<String> statusList;
    /**
     * status holds the last status name, loaded from the record or picked in the dialog, and is
     * used to preselect the dialog. action is compared against "add", "edit" and "copy"
     * throughout.
     */
    private String status = "", action;
    private DBOperations dbOperations;
    private Snag snag;
    private ClearanceNotice clearanceNotice;
    /**
     * fromFragment equal to "fragment_snag_list" selects the snag model; every other branch works
     * on clearanceNotice. finalActionDate is the stored date string written to the record, and
     * actionByDate is its display text.
     */
    private String fromFragment, finalActionDate = "", actionDate, actionByDate;
    private int year, monthOfYear, dayOfMonth;
    static final int DATE_DIALOG_ID = 999;
    /**
     * Absolute path of the image currently shown. It is null before any image and "" after a
     * delete; edit, copy and delete all read it.
     */
    private String selectedImagePath = null;
    private ArrayList<IssuesTitle> issuesNameList;
    private ArrayList<AssignedTo> assignToNameList;
    private IssuesTitle issuesTitle;
    private AssignedTo assignedTo;
    /**
     * imagePath is the resolved path of the last gallery or camera image, and imageName is the
     * file name of the last edited image; both are overwritten on each new result.
     */
    private String newImagePath = null, imageName, imagePath, fileName, storedPath, editImagePath;
    private Dialog dialog;
    private ArrayList<String> issueName, assignName, commonDefectName;
    private ArrayAdapter<String> adapter;
    /**
     * The "id" and "location_id" extras, defaulting to 0. setValueInSnagModel stores id as the
     * project id, while updateSnag and updateClearanceNotice pass it as the key of the row to
     * update.
     */
    private int id, locationId;
    private Setting setting;
    private FileUtils fileUtils;
    /**
     * File paths queued for deletion. addImageToDelete creates the list lazily and
     * deletePreviousImage purges it only when a record is saved, so leaving through the up arrow
     * deletes nothing.
     */
    private ArrayList<String> deleteImages;
    private ArrayList<CommonDefect> commonDefectsNameList;
    private CommonDefect commonDefect;
    int widthofBitMap;
    private CustomValues customValues;
    int heightofBitMap;
    File outputFilePath;

    /* var for imageloader */
    private ImageLoader imageLoader;
    private DisplayImageOptions defaultOptions;
    /**
     * editImage records whether the pending storage permission request came from the edit icon or
     * the gallery icon, so the permission callback resumes the matching action.
     */
    private boolean isEdit, editImage,isCopy;

    /**
     * The order matters. initView creates dbOperations and imageLoader and loads setting, all of
     * which getValueFromIntent uses in its edit and copy branches. setCustomValues needs
     * customValues from initView, and setToolbarTitle needs the fromFragment and action values
     * read from the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clearance_notice);
        checkScreenOrientation();
        initView();
        getValueFromIntent();
        setIssuesNameInAutoCompleteTextView();
        setAssignToInAutoCompleteTextView();
        setCommonDefectsInAutoCompleteTextView();
        setCustomValues();
        setToolbarTitle();
    }

    /**
     * Every resource lookup in this activity goes through the context that
     * PreferenceUtility.onAttach returns, because it replaces the base context before any view is
     * inflated.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * Loads the Setting row and prefills the action-by date for new records. finalActionDate gets
     * the stored form from AppUtils.getAheadDate, and the field shows the text from
     * AppUtils.getDate. Nothing happens when the setting is missing or showFixByDateAheadDate is
     * not 1.
     */
    private void setValuesInView() {
        setting = dbOperations.getAllSettingList();

        if (setting != null && setting.getShowFixByDateAheadDate() == 1) {
            try {
                int aheadDays = setting.getFixByAheadDate();
                // Zero days is accepted here. The fallback in getValueFromIntent's edit and copy
                // branches needs at least one day, so a zero setting prefills new records only.
                if (aheadDays >= 0) {
                    finalActionDate = AppUtils.getAheadDate(aheadDays);
                    actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                    // When the formatted date comes back empty, the hint string is written as the
                    // field text so the field is never left blank.
                    if (!TextUtils.isEmpty(actionByDate)) {
                        tvActionByDate.setText(actionByDate);
                    } else {
                        tvActionByDate.setText(getString(R.string.hint_action_by_date));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * Replaces the layout's hints for the assign-to and action-by fields with labels from
     * CustomValues.
     */
    private void setCustomValues() {
        inputAssignedTo.setHint(customValues.getAssignTo());
        inputActionByDate.setHint(customValues.getActionByDate());
    }

    /**
     * The portrait_only boolean resource decides whether the screen is locked to portrait;
     * otherwise the orientation is left to the system.
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Binds views by id. The description field is the view with id tvAssignedTo, and the assign-to
     * field is the view with id etAssignTo.
     */
    private void initView() {
        customValues = new CustomValues(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvProjectName = (AutoCompleteTextView) findViewById(R.id.tvProjectName);
        tvAssignedTo = (AutoCompleteTextView) findViewById(R.id.etAssignTo);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvActionByDate = (TextView) findViewById(R.id.etActionByDate);
        tvDescription = (AutoCompleteTextView) findViewById(R.id.tvAssignedTo);
        inputTitle = (TextInputLayout) findViewById(R.id.inputTitle);
        inputAssignedTo = (TextInputLayout) findViewById(R.id.inputAssignTo);
        inputStatus = (TextInputLayout) findViewById(R.id.inputStatus);
        inputActionByDate = (TextInputLayout) findViewById(R.id.inputActionByDate);
        inputDescription = (TextInputLayout) findViewById(R.id.inputDescription);
        ivCamera = (ImageView) findViewById(R.id.ivCamera);
        ivGallery = (ImageView) findViewById(R.id.ivGallery);
        ivEdit = (ImageView) findViewById(R.id.ivEdit);
        ivZoom = (ImageView) findViewById(R.id.ivZoom);
        ivDelete = (ImageView) findViewById(R.id.ivDelete);
        ivClearanceImg = (ImageView) findViewById(R.id.ivClearanceImg);
        rlClearance = (RelativeLayout) findViewById(R.id.rlClearance);
        rlMain = (RelativeLayout) findViewById(R.id.rlMain);

        // displayImage calls later in this class go through this shared ImageLoader instance.
        imageLoader = ImageLoader.getInstance();
        defaultOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();

        // All of these views report to onClick. Only status, the action-by date and the five image
        // icons have cases there; taps on the other fields fall through to default.
        tvProjectName.setOnClickListener(this);
        tvAssignedTo.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
        tvActionByDate.setOnClickListener(this);
        tvDescription.setOnClickListener(this);

        ivCamera.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivZoom.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        // dbOperations must exist before setValuesInView runs below, since that method queries the
        // settings table through it.
        dbOperations = new DBOperations(this);
        fileUtils = new FileUtils();
        // Starts with an empty Snag so image handlers always have a model. getValueFromIntent may
        // replace it with the one passed in the intent.
        snag = new Snag();

        //default ahead date for settings
        setValuesInView();

    }


    /**
     * Reads the launch extras and fills the form. The caller must supply both the "fragment" and
     * "action" extras, because both are compared with equalsIgnoreCase without a null check.
     */
    private void getValueFromIntent() {
        Intent intent = getIntent();
        fromFragment = intent.getStringExtra("fragment");
        action = intent.getStringExtra("action");
        id = intent.getIntExtra("id", 0);
        locationId = intent.getIntExtra("location_id", 0);

        // Snag flow. Edit and copy fill the form from the Serializable "snag_pojo"; any other
        // action replaces snag with a new empty Snag.
        if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
            snag = (Snag) intent.getSerializableExtra("snag_pojo");
            if (action.equalsIgnoreCase("edit")) {
                isEdit = true;
                isCopy = false;
                if (snag != null) {
                    tvProjectName.setText(snag.getTitle());
                    tvAssignedTo.setText(snag.getAssignedTo());
                    tvStatus.setText(snag.getStatus());
                    // Uses the record's own fix-by date. Only when that yields empty display text,
                    // and the setting asks for an ahead date of at least one day, is a default
                    // date put in its place.
                    finalActionDate = snag.getFixByDate();
                    actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);

                    if (!TextUtils.isEmpty(actionByDate)) {
                        tvActionByDate.setText(actionByDate);
                    } else {
                        if (setting.getShowFixByDateAheadDate() == 1) {
                            try {
                                int aheadDays = setting.getFixByAheadDate();

                                if (aheadDays >= 1) {
                                    finalActionDate = AppUtils.getAheadDate(aheadDays);
                                    actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                                    if (!TextUtils.isEmpty(actionByDate)) {
                                        tvActionByDate.setText(actionByDate);
                                    } else {
                                        tvActionByDate.setText(getString(R.string.hint_action_by_date));
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    tvDescription.setText(snag.getDescription());
                    status = snag.getStatus();

                    // The stored image name is resolved inside the "snags" directory. The image is
                    // displayed only when the file exists, but selectedImagePath is set either
                    // way.
                    String imageName = snag.getImageName();
                    if (!TextUtils.isEmpty(imageName)) {
                        selectedImagePath = AppConstant.getImage(ClearanceNoticeActivity.this,
                                "snags", imageName);
                        if (new File(selectedImagePath).exists()) {
                            imageLoader.displayImage("file://" + selectedImagePath, ivClearanceImg);
                        }
                    }
                }
            } else if (action.equalsIgnoreCase("copy")) {
                isCopy = true;
                tvProjectName.setText(snag.getTitle());
                tvAssignedTo.setText(snag.getAssignedTo());
                tvStatus.setText(snag.getStatus());
                finalActionDate = snag.getFixByDate();
                actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                if (!TextUtils.isEmpty(actionByDate)) {
                    tvActionByDate.setText(actionByDate);
                } else {
                    if (setting.getShowFixByDateAheadDate() == 1) {
                        try {
                            int aheadDays = setting.getFixByAheadDate();

                            if (aheadDays >= 1) {
                                finalActionDate = AppUtils.getAheadDate(aheadDays);
                                actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                                if (!TextUtils.isEmpty(actionByDate)) {
                                    tvActionByDate.setText(actionByDate);
                                } else {
                                    tvActionByDate.setText(getString(R.string.hint_action_by_date));
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
                tvDescription.setText(snag.getDescription());
                status = snag.getStatus();

                String imageName = snag.getImageName();
                if (!TextUtils.isEmpty(imageName)) {
                    selectedImagePath = AppConstant.getImage(ClearanceNoticeActivity.this,
                            "snags", imageName);
                    imageLoader.displayImage("file://" + selectedImagePath, ivClearanceImg);
                }
            } else {
                snag = new Snag();
                isEdit = false;
                isCopy=false;
            }

        } else if (fromFragment.equalsIgnoreCase("fragment_clearance_notice")) {

            // Clearance-notice flow. Unlike the snag flow there is no ahead-date fallback, so an
            // empty display date leaves the field as setValuesInView set it.
            clearanceNotice = (ClearanceNotice) intent.getSerializableExtra("clearance_notice_pojo");
            if (action.equalsIgnoreCase("edit")) {

                if (clearanceNotice != null) {
                    tvProjectName.setText(clearanceNotice.getTitle());
                    tvAssignedTo.setText(clearanceNotice.getAssignedTo());
                    tvStatus.setText(clearanceNotice.getStatus());
                    tvDescription.setText(clearanceNotice.getDescription());
                    finalActionDate = clearanceNotice.getActionByDate();
                    actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                    if (!TextUtils.isEmpty(actionByDate)) {
                        tvActionByDate.setText(actionByDate);
                    }
                    status = clearanceNotice.getStatus();
                    String imageName = clearanceNotice.getImageName();
                    if (!TextUtils.isEmpty(imageName)) {
                        selectedImagePath = AppConstant.getImage(ClearanceNoticeActivity.this, "snags",
                                imageName);
                        if (new File(selectedImagePath).exists()) {
                            imageLoader.displayImage("file://" + selectedImagePath, ivClearanceImg);
                        }
                    }
                }

            } else if (action.equalsIgnoreCase("copy")) {
                tvProjectName.setText(clearanceNotice.getTitle());
                tvAssignedTo.setText(clearanceNotice.getAssignedTo());
                tvStatus.setText(clearanceNotice.getStatus());
                finalActionDate = clearanceNotice.getActionByDate();
                actionByDate = AppUtils.getDate(ClearanceNoticeActivity.this, finalActionDate);
                if (!TextUtils.isEmpty(actionByDate)) {
                    tvActionByDate.setText(actionByDate);
                }
                tvDescription.setText(clearanceNotice.getDescription());
                status = clearanceNotice.getStatus();
                String imageName = clearanceNotice.getImageName();
                if (!TextUtils.isEmpty(imageName)) {
                    selectedImagePath = AppConstant.getImage(ClearanceNoticeActivity.this, "snags",
                            imageName);
                    if (new File(selectedImagePath).exists()) {
                        imageLoader.displayImage("file://" +
                                selectedImagePath, ivClearanceImg);
                    }
                }
            } else {
                // Any action other than edit or copy starts a blank notice that the save handlers
                // fill from the form.
                clearanceNotice = new ClearanceNotice();

            }
        }
    }

    /**
     * Snag titles combine Edit, Copy or Add with the user-defined issue label from CustomValues;
     * the clearance notice screen uses one fixed title for every action. The title is set before
     * setSupportActionBar so the action bar shows it.
     */
    private void setToolbarTitle() {
        if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
            if (action.equalsIgnoreCase("edit")) {
                toolbar.setTitle(getResources().getString(R.string.edit) + " " + customValues.getIssueTitle());
            } else if (action.equalsIgnoreCase("copy")) {
                toolbar.setTitle(getResources().getString(R.string.copy) + " " + customValues.getIssueTitle());
            } else {
                toolbar.setTitle(getResources().getString(R.string.add) + " " + customValues.getIssueTitle());
            }

        } else {
            toolbar.setTitle(getResources().getString(R.string.title_clearance_notice));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Reloads the status names from the database on every tap. No dialog opens when the status
     * table is empty.
     */
    private void addStatusInDialog() {
        statusList = new ArrayList<>();
        statusArrayList = dbOperations.getAllStatus();

        if (statusArrayList.size() > 0) {
            for (int i = 0; i < statusArrayList.size(); i++) {
                Status statusValue = statusArrayList.get(i);
                statusList.add(statusValue.getName());
            }
            showStatusDialog(ClearanceNoticeActivity.this, getResources().getString(R.string.status), statusList);
        }
    }

    /**
     * Hides the keyboard and closes the screen without saving. Queued deletions are not carried
     * out.
     */
    @Override
    public boolean onSupportNavigateUp() {
        View view = getCurrentFocus();
        if (view != null) {
            AppUtils.closeKeyboard(ClearanceNoticeActivity.this, view);
        }
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvStatus:
                addStatusInDialog();
                break;
            case R.id.etActionByDate:
                showDateDialog();
                break;

            // From Android M on, camera and storage permissions are checked at run time; on older
            // versions they are granted at install, so the camera opens directly.
            case R.id.ivCamera:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraPermission();
                } else {
                    cameraClicked();
                }

                break;

            // Storage permission is requested only on API levels M through S_V2. On newer versions
            // the picker opens without it.
            case R.id.ivGallery:
                editImage = false;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkExternalPermission();

                    } else {
                        galleryClick();
                    }
                } else {
                    galleryClick();
                }
                break;
            // The path comes from the model's stored image name rather than selectedImagePath, so
            // an image cleared by delete (name "") is not zoomed. A newly picked, captured or
            // edited image can be zoomed once its name is on the model.
            case R.id.ivZoom:
                String snagImagePath = getSnagImagePath();
                if (!TextUtils.isEmpty(snagImagePath)) {
                    Intent zoomIntent = new Intent(ClearanceNoticeActivity.this, ZoomImageActivity.class);
                    zoomIntent.putExtra("path", snagImagePath);
                    zoomIntent.putExtra("title", getString(R.string.zoom_snag_image_title));
                    Log.i("TAG","IMAGE 1 : " + imagePath);
                    startActivity(zoomIntent);
                }
                break;
            // deleteSelectedImage reads selectedImagePath, so it must run before the path is
            // cleared here.
            case R.id.ivDelete:
                deleteSelectedImage();
                ivClearanceImg.setImageBitmap(null);
                selectedImagePath = "";
                break;
            // The editor opens only when an image path is set; in every other case the tap does
            // nothing beyond the permission check.
            case R.id.ivEdit:
                editImage = true;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkPermission();
                    } else {
                        if (!TextUtils.isEmpty(selectedImagePath)) {
                            imageEdit();
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        imageEdit();
                    }
                }


                break;

            default:
                break;
        }
    }


    /**
     * Returns the full path of the image the active record currently names, or null when neither
     * model names one. deletePreviousImage uses it to keep the record's own file out of the
     * deletion queue.
     */
    private String getSnagImagePath() {
        String imagePath = null;
        if (fromFragment.equalsIgnoreCase("fragment_snag_list") && !TextUtils.isEmpty(snag.getImageName())) {
            imagePath = AppConstant.getImage(ClearanceNoticeActivity.this, "snags", snag.getImageName());
        } else {
            if (clearanceNotice != null) {
                if (!TextUtils.isEmpty(clearanceNotice.getImageName())) {
                    imagePath = AppConstant.getImage(ClearanceNoticeActivity.this, "snags",
                            clearanceNotice.getImageName());
                }
            }
        }
        return imagePath;

    }

    private void imageEdit() {
        Intent editIntent = new Intent(ClearanceNoticeActivity.this, DarwingMainActivity.class);

        if (selectedImagePath != null) {
            editIntent.setData(Uri.parse("file://" + selectedImagePath));
            editIntent.putExtra("path", selectedImagePath);
        }
        editIntent.putExtra("path_data", "add");
        startActivityForResult(editIntent, IMAGE_EDIT_REQUEST_CODE);
    }

    /**
     * Opens the gallery at once when storage permission is held. Otherwise the request result
     * comes back under MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE, and editImage, set to false by the
     * caller, routes it to the gallery.
     */
    private void checkExternalPermission() {
        if (ContextCompat.checkSelfPermission(ClearanceNoticeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ClearanceNoticeActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            galleryClick();

        }
    }

    /**
     * The editor's counterpart of checkExternalPermission. It shares the same request code and
     * relies on editImage being true.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(ClearanceNoticeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(ClearanceNoticeActivity.this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            if (!TextUtils.isEmpty(selectedImagePath)) {
                imageEdit();
            }
        }
    }

    /**
     * Ignores null, empty and blank paths; for example "   " trims to length 0 and is skipped.
     * Duplicate paths are kept, since this is a plain list.
     */
    private void addImageToDelete(String path) {
        if (deleteImages == null) {
            deleteImages = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(path) && path.trim().length() > 0) {
            deleteImages.add(path);
        }
    }

    /**
     * Opens the camera only if both camera and storage permissions are held. Otherwise both are
     * requested together, even when one is already granted.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(ClearanceNoticeActivity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(ClearanceNoticeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraClicked();
        } else {
            ActivityCompat.requestPermissions(ClearanceNoticeActivity.this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_CAMERA);
        }
    }

    /**
     * For the camera request only grantResults[0] is checked, and it belongs to CAMERA, the first
     * permission requested.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraClicked();
                } else {
                    //check if "NEVER ASK AGAIN" checkbox selected or not
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ClearanceNoticeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // user denied without flagging NEVER ASK AGAIN
                        Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.permission_denied_contacts), Snackbar.LENGTH_LONG);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snackbar.show();
                        }
                    } else {
                        // user denied flagging NEVER ASK AGAIN, offer the app settings
                        Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.need_to_add_permission), Snackbar.LENGTH_LONG);
                        snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // The "package:" Uri built from this app's package name opens the
                                // app's system details page, where the user can grant the
                                // permission by hand.
                                Intent intent = new Intent();

                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);

                                startActivity(intent);
                            }
                        });
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snackbar.show();
                        }
                    }
                }
                break;

            // A granted storage request resumes whichever action asked for it: the gallery when
            // editImage is false, otherwise the editor, but only if an image path is set.
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        ) {
                    if (!editImage) {
                        galleryClick();
                    } else if (!TextUtils.isEmpty(selectedImagePath)) {
                        imageEdit();
                    }
                } else {
                    //check if "NEVER ASK AGAIN" checkbox selected or not
                    if (ActivityCompat.shouldShowRequestPermissionRationale(ClearanceNoticeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // user denied without flagging NEVER ASK AGAIN
                        Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.permission_denied_contacts), Snackbar.LENGTH_LONG);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snackbar.show();
                        }
                    } else {
                        // user denied flagging NEVER ASK AGAIN, offer the app settings
                        Snackbar snackbar = Snackbar.make(rlMain, getString(R.string.need_to_add_permission), Snackbar.LENGTH_LONG);
                        snackbar.setAction(getString(R.string.ok), new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();

                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);

                                startActivity(intent);
                            }
                        });
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            snackbar.show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Creates the snags directory and picks a fresh file name for the capture. saveImageInSDCard
     * later reads outputFilePath to find what the camera wrote.
     */
    private void cameraClicked() {
        File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this, "snags");
       if (direc != null) {
            outputFilePath = new File(direc, AppUtils.getImageName());
            outputFileUri = PathUtils.uriFromFile(getApplicationContext(), outputFilePath);
        }

        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void galleryClick() {
        try {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            // ACTION_PICK on the external images collection returns the chosen item's content Uri
            // in data.getData().
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled camera, picker or editor leaves the form and
        // models as they were.
        if (resultCode == Activity.RESULT_OK) {

            // In edit mode the record's current image is queued for deletion before the new one is
            // processed, so an update removes the old file. When the notice has no name, a path
            // built from AppUtils.getImageName() is queued instead.
            if (action != null && action.equalsIgnoreCase("edit")) {
                if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                    if (!TextUtils.isEmpty(snag.getImageName())) {
                        addImageToDelete(AppConstant.getImage
                                (ClearanceNoticeActivity.this, "snags", snag.getImageName()));
                    }
                } else {
                    String imageName;
                    if (clearanceNotice.getImageName() != null) {
                        imageName = clearanceNotice.getImageName();
                    } else {
                        imageName = AppUtils.getImageName();
                    }
                    addImageToDelete(AppConstant.getImage(ClearanceNoticeActivity.this, "snags",
                            imageName));
                }
            }

            if (requestCode == CAMERA_REQUEST_CODE) {
                try {
                    saveImageInSDCard(outputFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == GALLERY_REQUEST_CODE) {
                saveAndShowGalleryImage(data.getData());
            } else if (requestCode == IMAGE_EDIT_REQUEST_CODE) {
                // The edited image is decoded, scaled and written off the main thread. The model
                // and the ImageView are updated back on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (fileUtils != null) {
                            // The editor returns a Uri string, which is resolved to a file path
                            // before decoding.
                            String editedImagePath = data.getExtras().getString("edited_image_path");
                            if (!TextUtils.isEmpty(editedImagePath)) {
                                try {
                                    String realPath = AppUtils.getRealPathFromURI(ClearanceNoticeActivity.this,
                                            Uri.parse(editedImagePath));
                                    Bitmap destinationBitmap = BitmapFactory.decodeFile(realPath);

                                    destinationBitmap = ScalingUtilities.createScaledBitmap(destinationBitmap,
                                            AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
                                    // checkExif reads the orientation from the source file's EXIF
                                    // data and applies it to the already scaled bitmap.
                                    destinationBitmap = AppUtils.checkExif(destinationBitmap, realPath);

                                    // The edited result goes to a new file under a fresh name, so
                                    // the file being edited is never overwritten; in edit mode
                                    // that file is already queued for deletion.
                                    File file = AppConstant.getImageFile(ClearanceNoticeActivity.this,
                                            "snags", AppUtils.getImageName());
                                    final Bitmap finalBitmap = destinationBitmap;

                                    FileOutputStream out = new FileOutputStream(file);
                                    destinationBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                    out.close();

                                    // The path and the model are set on the UI thread, which reads
                                    // them on save, update, delete and edit.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            selectedImagePath = file.getAbsolutePath();
                                            imageName = AppUtils.getLastPathComponent(selectedImagePath);
                                            if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                                                snag.setSnagBitmap(finalBitmap);
                                                snag.setImageName(imageName);
                                            } else {
                                                clearanceNotice.setClearanceNoticeBitmap(finalBitmap);
                                                clearanceNotice.setImageName(imageName);
                                            }
                                            ivClearanceImg.setImageBitmap(finalBitmap);

                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Resolves the picked content Uri to a file path and copies the image into the snags directory
     * under a fresh name. selectedImagePath is set to the source path, not to the copy. When the
     * path resolves empty the method does nothing further, but selectedImagePath has already been
     * set.
     */
    private void saveAndShowGalleryImage(Uri uri) {
        imagePath = AppUtils.getRealPathFromURI(ClearanceNoticeActivity.this, uri);
        selectedImagePath = imagePath;
        fileName = AppUtils.getLastPathComponent(imagePath);
        if(!TextUtils.isEmpty(imagePath)){
            if (new File(imagePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inSampleSize 1 with inScaled false decodes the full resolution without density
                // scaling; the FIT scaling below then bounds it by DEFAULT_IMAGE_WIDTH and
                // DEFAULT_IMAGE_HEIGHT.
                options.inSampleSize = 1;
                options.inScaled = false;
                Bitmap destinationBitmap = BitmapFactory.decodeFile(imagePath, options);

                // If decoding the file fails, the image is read again through the content
                // resolver.
                if (destinationBitmap == null) {
                    try {
                        destinationBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Both decodes failed, so the model and the view keep their earlier image.
                if (destinationBitmap == null) {
                    return;
                }

                destinationBitmap = ScalingUtilities.createScaledBitmap(destinationBitmap,
                        AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
                destinationBitmap = AppUtils.checkExif(destinationBitmap, imagePath);
                try {

                    // A new name replaces the source's own name, so the picked file itself is
                    // never overwritten.
                    fileName = AppUtils.getImageName();
                    saveImage(fileName, destinationBitmap);

                    final Bitmap finalBitmap = destinationBitmap;
                    // This runs on the main thread from onActivityResult, so runOnUiThread
                    // executes the block at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivClearanceImg.setImageBitmap(finalBitmap);
                        }
                    });

                    // The model takes the fresh name only when AppUtils.getImageName returned a
                    // non-empty one.
                    if (!fileName.isEmpty()) {
                        if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                            snag.setSnagBitmap(destinationBitmap);
                            snag.setImageName(fileName);
                        } else {
                            clearanceNotice.setClearanceNoticeBitmap(destinationBitmap);
                            clearanceNotice.setImageName(fileName);
                        }
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            } else {
                // When the resolved path does not exist on disk, the bitmap is read through the
                // content resolver, shown and written under a freshly generated name. If it
                // cannot be read, the model is left untouched.
                try {
                    Bitmap destinationBitmap = null;
                    try {
                        destinationBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    destinationBitmap = ScalingUtilities.createScaledBitmap(destinationBitmap,
                            AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);

                    destinationBitmap = AppUtils.checkExif(destinationBitmap, imagePath);
                    fileName = AppUtils.getImageName();
                    saveImage(fileName, destinationBitmap);
                    ivClearanceImg.setVisibility(View.VISIBLE);
                    if (destinationBitmap != null) {
                        if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                            ivClearanceImg.setImageBitmap(destinationBitmap);
                            snag.setSnagBitmap(destinationBitmap);
                            snag.setImageName(fileName);
                        } else {
                            ivClearanceImg.setImageBitmap(destinationBitmap);
                            clearanceNotice.setClearanceNoticeBitmap(destinationBitmap);
                            clearanceNotice.setImageName(fileName);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The camera has already written the full-size capture to outputFilePath. It is decoded,
     * scaled with ScalingLogic.FIT to the default bounds and corrected by checkExif. saveImage
     * then writes it under the capture's own name in the snags directory, replacing the full-size
     * file. If no capture can be decoded there, the model is left untouched.
     */
    private void saveImageInSDCard(Uri imageUri) {
        try {

            imagePath = outputFilePath.getAbsolutePath();
            selectedImagePath = imagePath;
            Bitmap destinationBitmap = BitmapFactory.decodeFile(imagePath);

            destinationBitmap = ScalingUtilities.createScaledBitmap(destinationBitmap,
                    AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);
            destinationBitmap = AppUtils.checkExif(destinationBitmap, imagePath);

            // The file name for the saved copy is the capture's own last path component, so
            // saveImage overwrites the full-size capture with the scaled version.
            File src = new File(imageUri.getPath());
            String imageFileName = AppUtils.getLastPathComponent(selectedImagePath);
            String showImagePath = AppUtils.getRealPathFromURI2(ClearanceNoticeActivity.this, imageUri);
            // A copy goes to the shared gallery only when isSaveintoCameraRoll is exactly 1; a
            // null value counts as off.
            if (setting.getIsSaveintoCameraRoll() != null && setting.getIsSaveintoCameraRoll() == 1) {
                displayImageInGalley2(new File(showImagePath));
            }
            // saveImage also stamps the model's capture timestamp before writing, so the update
            // and insert paths can store it.
            saveImage(imageFileName, destinationBitmap);
            final Bitmap finalBitmap = ScalingUtilities.createScaledBitmap(destinationBitmap,
                    AppConstant.DEFAULT_IMAGE_WIDTH, AppConstant.DEFAULT_IMAGE_HEIGHT, ScalingUtilities.ScalingLogic.FIT);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ivClearanceImg.setImageBitmap(finalBitmap);
                    if (finalBitmap != null) {
                        if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                            snag.setSnagBitmap(finalBitmap);
                            snag.setImageName(imageFileName);
                        } else {
                            clearanceNotice.setClearanceNoticeBitmap(finalBitmap);
                            clearanceNotice.setImageName(imageFileName);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void displayImageInGalley(File file, String fileName) {

        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.DESCRIPTION, "PelleLio image description");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());

        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase());
        values.put("_data", file.getAbsolutePath());

        ClearanceNoticeActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    /**
     * Adds a new JPEG entry to the shared images collection and writes freshly encoded bytes into
     * it through the resolver. On Android Q and later, RELATIVE_PATH places the entry under the
     * Pictures directory.
     */
    private void displayImageInGalley2(File imageFile) {

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
        values.put(MediaStore.Images.Media.DESCRIPTION, "PelleLio image description");
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, imageFile.toString().toLowerCase().hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, imageFile.getName().toLowerCase());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        Bitmap bitmap = null;
        ContentResolver resolver = getApplicationContext().getContentResolver();
        Uri uri = null;

        try {
            bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            // If the insert throws, the failure is logged and the method returns before anything
            // is written.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e("LOG_TAG", "Error inserting picture in MediaStore: " + e.getMessage());
            return;
        }

        // try-with-resources closes the resolver stream. If compress returns false, the
        // IOException thrown here takes the same cleanup path as a write error.
        try (OutputStream outputStream = resolver.openOutputStream(uri)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                throw new IOException("Error compressing the picture.");
            }
        } catch (Exception e) {
            if (uri != null) {
                // Don't leave an orphan entry in the MediaStore
                resolver.delete(uri, null, null);
            }
            Log.e("LOG_TAG", "Error adding picture to gallery: " + e.getMessage());
        }

    }

    private Bitmap getPreviewImage() {
        return null;
    }


    /**
     * Add shows the save menu with both save items. Edit reuses the pdf menu with only update
     * visible. Copy hides save-and-new, because the copy handlers close the screen. Any other
     * action gets an empty menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (action.equalsIgnoreCase("add")) {
            menuInflater.inflate(R.menu.menu_save, menu);
        } else if (action.equalsIgnoreCase("edit")) {
            menuInflater.inflate(R.menu.menu_pdf, menu);
            menu.findItem(R.id.m_update).setVisible(true);
            menu.findItem(R.id.m_order_change).setVisible(false);
            menu.findItem(R.id.m_search).setVisible(false);
            menu.findItem(R.id.m_pdf).setVisible(false);
        } else if (action.equalsIgnoreCase("copy")) {
            menuInflater.inflate(R.menu.menu_save, menu);
            menu.findItem(R.id.m_save_and_new).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // All three writing actions go through checkValidation first. A failure consumes the event
        // and keeps the screen open with the field error shown.
        if ((item.getItemId() == R.id.m_save || item.getItemId() == R.id.m_save_and_new
                || item.getItemId() == R.id.m_update) && !checkValidation()) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.m_save:
                // The model is filled from the form before queued files are deleted and the record
                // inserted. finish() does not stop this method, so the keyboard is still closed
                // afterwards.
                if (action.equalsIgnoreCase("add")) {
                    if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                        setValueInSnagModel();
                        deletePreviousImage();
                        dbOperations.addSnag(snag);
                        finish();
                    } else {
                        setValueInClearanceNoticeModel();
                        deletePreviousImage();
                        dbOperations.addClearanceNotice(clearanceNotice);
                        finish();
                    }
                    AppUtils.closeKeyboard(ClearanceNoticeActivity.this, tvProjectName);
                } else if (action.equalsIgnoreCase("edit")) {
                    if (clearanceNotice != null) {
                        tvProjectName.setText(clearanceNotice.getTitle());
                    }

                } else if (action.equalsIgnoreCase("copy")) {
                    if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                        setValueInSnagModel();
                        copyImages();
                        AppUtils.closeKeyboard(ClearanceNoticeActivity.this, tvProjectName);
                    } else {
                        setValueInClearanceNoticeModel();
                        copyClearanceImages();
                    }
                }
                break;
            case R.id.m_save_and_new:
                // Inserts the record, then resetValue clears the form and both models so the next
                // entry starts from scratch. The default ahead date is not restored.
                if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                    deletePreviousImage();
                    setValueInSnagModel();
                    dbOperations.addSnag(snag);
                    resetValue();

                } else {
                    deletePreviousImage();
                    setValueInClearanceNoticeModel();
                    dbOperations.addClearanceNotice(clearanceNotice);
                    resetValue();
                }
                AppUtils.closeKeyboard(ClearanceNoticeActivity.this, tvProjectName);
                break;
            case R.id.m_update:
                // Writes the edited columns to the row keyed by id and closes the screen.
                if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                    deletePreviousImage();
                    updateSnag();
                } else {
                    deletePreviousImage();
                    updateClearanceNotice();
                }
                AppUtils.closeKeyboard(ClearanceNoticeActivity.this, tvProjectName);
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a worker thread. The selected image is copied into the snags directory under the
     * name copyFileOrDirectory returns; if the copy yields no path, the new notice's image name is
     * cleared. When no image is selected, the name from the original or from a delete ("") is
     * kept. The finally block closes the screen even when the insert fails.
     */
    private void copyClearanceImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!TextUtils.isEmpty(selectedImagePath)) {

                        File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this.getApplicationContext(),
                                "snags");
                        if (direc != null) {
                            String newImagePath = fileUtils.copyFileOrDirectory(selectedImagePath, direc.getAbsolutePath());
                            if (!TextUtils.isEmpty(newImagePath)) {
                                String newImageName = AppUtils.getLastPathComponent(newImagePath);
                                clearanceNotice.setImageName(newImageName);
                            } else {
                                clearanceNotice.setImageName(null);
                            }

                        }
                    }
                    saveClearanceNoticeImages();
                    deletePreviousImage();
                    dbOperations.addClearanceNotice(clearanceNotice);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }).start();
    }

    /**
     * removeAll with a singleton drops every queued copy of the record's current path. For
     * example, the queue [a, b, a] with the record naming a becomes [b], and only b is deleted. A
     * null path from getSnagImagePath removes nothing, because addImageToDelete never queues
     * blanks.
     */
    private void deletePreviousImage() {
        if (deleteImages != null && deleteImages.size() > 0) {
            // A queued file that the record still names, as when its replacement failed, is kept.
            deleteImages.removeAll(Collections.singleton(getSnagImagePath()));
            fileUtils.deleteFile(deleteImages, ClearanceNoticeActivity.this);
        }

    }

    /**
     * Rewrites the held bitmap as a JPEG under the snag's image name. The name is then reset to
     * the file's last component, so a stored "sub/x.jpg" would become "x.jpg".
     */
    private void saveSnagImages() {
        if (snag != null) {
            if (snag.getSnagBitmap() != null) {
                Bitmap bmp = snag.getSnagBitmap();
                File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this, "snags");
                File imageFile = new File(direc, snag.getImageName());
                String name = imageFile.getName();
                if (!TextUtils.isEmpty(name)) {
                    snag.setImageName(name);
                }
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveClearanceNoticeImages() {
        if (clearanceNotice != null) {
            // Unlike the snag version, this needs a non-empty image name as well as a bitmap
            // before anything is written.
            if (clearanceNotice.getClearanceNoticeBitmap() != null && !TextUtils.isEmpty(clearanceNotice.getImageName())) {
                Bitmap bmp = clearanceNotice.getClearanceNoticeBitmap();
                File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this, "snags");
                File imageFile = new File(direc, clearanceNotice.getImageName());
                try {
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * With a null bitmap nothing is written and no timestamp is recorded. Otherwise the active
     * model gets the current timestamp and the JPEG is written at quality 100, truncating any
     * existing file of the same name.
     */
    private void saveImage(String fileName, Bitmap destinationBitmap) {
        if (destinationBitmap != null) {
            String timeStamp = AppUtils.getCurrentTimeStamp();
            if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                snag.setImageOriginalTimestamp(timeStamp);
            } else {
                clearanceNotice.setCapturedImagedateTime(timeStamp);
            }

            File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this, "snags");
            File imageFile = new File(direc, fileName);
            try {
                FileOutputStream out = new FileOutputStream(imageFile);
                destinationBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The snag counterpart of copyClearanceImages: on a worker thread it copies the selected file,
     * renames the snag's image to the copy, rewrites any held bitmap, purges the queue, inserts
     * and always finishes.
     */
    private void copyImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (!TextUtils.isEmpty(selectedImagePath)) {
                        File direc = AppUtils.createDirectory(ClearanceNoticeActivity.this.getApplicationContext(),
                                "snags");

                        if (direc != null) {
                            String newImagePath = fileUtils.copyFileOrDirectory(selectedImagePath, direc.getAbsolutePath());
                            if (!TextUtils.isEmpty(newImagePath)) {
                                String newImageName = AppUtils.getLastPathComponent(newImagePath);
                                snag.setImageName(newImageName);
                            } else {
                                snag.setImageName(null);
                            }

                        }
                    }
                    saveSnagImages();
                    deletePreviousImage();
                    dbOperations.addSnag(snag);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    finish();
                }
            }
        }).start();

    }

    /**
     * In copy mode nothing is queued for deletion; only the copy's image name is cleared.
     * Otherwise, when an image is selected, the model's bitmap and name are cleared and its file
     * is queued.
     */
    private void deleteSelectedImage() {
        if (action != null) {
            if (action.equalsIgnoreCase("copy")) {
                if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                    snag.setImageName("");
                } else {
                    clearanceNotice.setImageName("");
                }
            } else {
                if (!TextUtils.isEmpty(selectedImagePath)) {


                    // The path is rebuilt from the file's last component inside the snags
                    // directory. A gallery source such as /pictures/a.jpg therefore queues
                    // snags/a.jpg, never the source file.
                    String imageName = AppUtils.getLastPathComponent(selectedImagePath);
                    String imagePath = AppConstant.getImage(ClearanceNoticeActivity.this, "snags",
                            imageName);
                    if (fromFragment.equalsIgnoreCase("fragment_snag_list")) {
                        snag.setSnagBitmap(null);
                        snag.setImageName("");
                    } else {
                        clearanceNotice.setClearanceNoticeBitmap(null);
                        clearanceNotice.setImageName("");
                    }
                    addImageToDelete(imagePath);
                }
            }

        }
    }


    /**
     * The edited fields go into the clearance notice row keyed by id, and the row count returned
     * by the database call is logged. The image timestamp is written only when one exists, so an
     * old stored value survives an edit that kept its image. Text is stored untrimmed here, while
     * inserts trim it.
     */
    private void updateClearanceNotice() {
        ContentValues values = new ContentValues();

        String updateDate = AppUtils.getCurrentDate();
        values.put("title", tvProjectName.getText().toString());
        values.put("assignto", tvAssignedTo.getText().toString());
        values.put("status", tvStatus.getText().toString());
        values.put("image_name", clearanceNotice.getImageName());
        values.put("action_by_date", finalActionDate);

        if (!TextUtils.isEmpty(clearanceNotice.getCapturedImagedateTime())) {
            values.put("image_timestamp", clearanceNotice.getCapturedImagedateTime());
        }
        values.put("description", tvDescription.getText().toString());
        values.put("modified_date", updateDate);

        Log.i("clearance notice update", "" + dbOperations.updateClearanceNotice(values, "" + id));
    }

    /**
     * The snag version of the update. It writes fix_by_date, and sets image_original_timestamp
     * only when saveImage recorded one in this session.
     */
    private void updateSnag() {
        ContentValues values = new ContentValues();

        String updateDate = AppUtils.getCurrentDate();
        values.put("title", tvProjectName.getText().toString());
        values.put("assignto", tvAssignedTo.getText().toString());
        values.put("status", tvStatus.getText().toString());
        values.put("image_name", snag.getImageName());
        values.put("fix_by_date", finalActionDate);
        if (!TextUtils.isEmpty(snag.getImageOriginalTimestamp())) {
            values.put("image_original_timestamp", snag.getImageOriginalTimestamp());
        }
        values.put("description", tvDescription.getText().toString());
        values.put("modified_date", updateDate);

        Log.i("clearance notice update", "" + dbOperations.updateSnag(values, id));
    }

    /**
     * Both models are replaced whatever the flow, and finalActionDate becomes null, so the next
     * record has no date unless one is picked. deleteImages is not emptied here.
     */
    private void resetValue() {
        tvProjectName.setText(null);
        tvAssignedTo.setText(null);
        tvStatus.setText(null);
        tvActionByDate.setText(null);
        tvDescription.setText(null);
        ivClearanceImg.setImageBitmap(null);
        snag = new Snag();
        clearanceNotice = new ClearanceNotice();
        selectedImagePath = null;
        finalActionDate = null;
    }

    /**
     * Copies the untrimmed form text into snag, and uses the same current date for created, raised
     * and modified. Order is the highest order for this project and location plus one, and
     * reference is the highest for the project plus one. For example, a maximum of 4 gives 5, and
     * 0 or less gives 1.
     */
    private void setValueInSnagModel() {

        String projectName = tvProjectName.getText().toString();
        String assignedTo = tvAssignedTo.getText().toString();
        String status = tvStatus.getText().toString();
        String description = tvDescription.getText().toString();

        snag.setProjectId(id);
        snag.setLocationId(locationId);
        snag.setTitle(projectName);
        snag.setAssignedTo(assignedTo);
        snag.setDescription(description);
        snag.setFixByDate(finalActionDate);
        snag.setStatus(status);

        String addedDate = AppUtils.getCurrentDate();
        snag.setCreatedDate(addedDate);
        snag.setDateRaised(addedDate);
        snag.setModifiedDate(addedDate);

        int orderBy = dbOperations.getMaxSnagOrder(id, locationId);

        if (orderBy > 0) {
            snag.setOrderBy(orderBy + 1);
        } else {
            snag.setOrderBy(1);
        }

        int refNo = dbOperations.getMaxSnagReference(id);

        if (refNo > 0) {
            snag.setReferenceNo(refNo + 1);
        } else {
            snag.setReferenceNo(1);
        }
    }

    private void setValueInClearanceNoticeModel() {

        String projectName = tvProjectName.getText().toString().trim();
        String assignedTo = tvAssignedTo.getText().toString().trim();
        String status = tvStatus.getText().toString().trim();
        String description = tvDescription.getText().toString().trim();

        clearanceNotice.setTitle(projectName);
        clearanceNotice.setAssignedTo(assignedTo);
        clearanceNotice.setDescription(description);
        clearanceNotice.setActionByDate(finalActionDate);
        clearanceNotice.setStatus(status);

        String addedDate = AppUtils.getCurrentDate();
        clearanceNotice.setCreatedDate(addedDate);
        clearanceNotice.setModifiedDate(addedDate);
        // The maximum order comes back as text. An empty value or the literal "null" starts at 1;
        // otherwise "7" parses to 7 and the new notice gets 8.
        String orderBy = dbOperations.getMaxClearanceOrderByValue();
        if (!TextUtils.isEmpty(orderBy) && !orderBy.equalsIgnoreCase("null")) {
            int value = Integer.parseInt(orderBy);
            clearanceNotice.setOrderBy(value + 1);
        } else {
            clearanceNotice.setOrderBy(1);
        }

        // Reference numbers for clearance notices run across all notices, with no project or
        // location filter.
        int refNo = dbOperations.getMaxClearanceSnagReference();
        if (refNo > 0) {
            clearanceNotice.setReferenceNo(refNo + 1);
        } else {
            clearanceNotice.setReferenceNo(1);
        }

    }

    /**
     * Shows suggestions after one typed character. Null rows are skipped. The shared adapter field
     * is reassigned by each of the three setup methods, but every field keeps the adapter instance
     * it was given.
     */
    private void setIssuesNameInAutoCompleteTextView() {
        issuesNameList = dbOperations.getAllIssuesTitle();
        if (issuesNameList != null) {
            issuesTitle = new IssuesTitle();
            issueName = new ArrayList<>();
            for (int i = 0; i < issuesNameList.size(); i++) {

                issuesTitle = issuesNameList.get(i);

                if (issuesTitle != null) {
                    issueName.add(issuesTitle.getName());
                }
            }
        }
        adapter = new ArrayAdapter<>(this, R.layout.custom_item_autocomplete, R.id.autoCompleteItem, issueName);
        tvProjectName.setThreshold(1);
        tvProjectName.setAdapter(adapter);
    }

    private void setAssignToInAutoCompleteTextView() {
        assignToNameList = dbOperations.getAllAssignedTo();
        if (assignToNameList != null) {
            assignedTo = new AssignedTo();
            assignName = new ArrayList<>();
            for (int i = 0; i < assignToNameList.size(); i++) {

                assignedTo = assignToNameList.get(i);

                if (assignedTo != null) {
                    assignName.add(assignedTo.getName());
                }
            }
        }
        adapter = new ArrayAdapter<>(this, R.layout.custom_item_autocomplete, R.id.autoCompleteItem, assignName);
        tvAssignedTo.setThreshold(1);
        tvAssignedTo.setAdapter(adapter);
    }

    private void setCommonDefectsInAutoCompleteTextView() {
        commonDefectsNameList = dbOperations.getAllCommonDefect();
        if (commonDefectsNameList != null) {
            commonDefect = new CommonDefect();
            commonDefectName = new ArrayList<>();
            for (int i = 0; i < commonDefectsNameList.size(); i++) {

                commonDefect = commonDefectsNameList.get(i);

                if (commonDefect != null) {
                    commonDefectName.add(commonDefect.getName());
                }
            }
        }
        adapter = new ArrayAdapter<>(this, R.layout.custom_item_autocomplete, R.id.autoCompleteItem, commonDefectName);
        tvDescription.setThreshold(1);
        tvDescription.setAdapter(adapter);
    }

    /**
     * The soft keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Checks the title and then the description, stopping at the first empty one so only one error
     * shows at a time. TextUtils.isEmpty does not trim, so a title of " " passes.
     */
    private boolean checkValidation() {
        if (TextUtils.isEmpty(tvProjectName.getText().toString())) {
            inputTitle.setError(getResources().getString(R.string.err_title));
            inputTitle.setErrorEnabled(true);
            requestFocus(inputTitle);
            return false;
        } else {
            inputTitle.setError("");
            inputTitle.setErrorEnabled(false);
        }

        if (TextUtils.isEmpty(tvDescription.getText().toString())) {
            inputDescription.setError(getResources().getString(R.string.err_description));
            inputDescription.setErrorEnabled(true);
            requestFocus(inputDescription);
            return false;
        } else {
            inputDescription.setError("");
            inputDescription.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The picker always opens on today's date, whatever the field already holds; the chosen date
     * arrives in onDateSet.
     */
    private void showDateDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                ClearanceNoticeActivity.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }


    /**
     * indexOf returns -1 when status is empty or not in the list, which leaves no item
     * preselected. On OK, a checked position of -1 means nothing was chosen, so the field keeps
     * its value.
     */
    public void showStatusDialog(Context context, String title, final ArrayList<String> itemList) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(true);

        String[] items = itemList.toArray(new String[itemList.size()]);
        if (!TextUtils.isEmpty(status)) {
            builder.setSingleChoiceItems(items, itemList.indexOf(status), null);
        } else {
            builder.setSingleChoiceItems(items, itemList.indexOf(status), null);
        }

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                try {
                    dialog.dismiss();
                    ListView lw = ((AlertDialog) dialog).getListView();
                    int selectedItem = lw.getCheckedItemPosition();

                    if (selectedItem >= 0) {
                        status = itemList.get(selectedItem);
                        tvStatus.setText(status);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * The picker's month is zero-based, hence the +1. For a year Y, month index 2 and day 9 give
     * the stored string "Y-03-09", while the field shows the text AppUtils.getDate makes from it.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int setyear, int monthOfYear, int setdayOfMonth) {
        year = setyear;
        this.monthOfYear = monthOfYear;
        dayOfMonth = setdayOfMonth;
        actionDate = setyear + "-" + updateCount(monthOfYear + 1) + "-" + updateCount(dayOfMonth);
        if (!TextUtils.isEmpty(actionDate)) {
            finalActionDate = actionDate;
            actionDate = AppUtils.getDate(ClearanceNoticeActivity.this, actionDate);
            tvActionByDate.setText(actionDate);
        }
    }

    /**
     * Pads single-digit values to two characters: 3 becomes "03" and 12 stays "12".
     */
    private String updateCount(int i) {
        String s = i + "";

        if (s.length() == 1) {
            s = "0" + s;
        }
        return s;
    }

}
