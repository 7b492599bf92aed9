/*
 * Holds shared string keys, folder names, option labels, message codes and share texts, plus
 * helpers that build storage paths. Image files go under a PelleLio folder inside the app's
 * external pictures directory, grouped as images/<folder>/<name>, with a PelleLio_backup folder
 * beside it. getPrivateStoragePath instead points to a PelleLio path under internal files storage.
 * The directory helpers create any missing folders as they go. Several fields are non-final
 * statics, so other code can change them at runtime.
 */
package com.pellelio.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppConstant {

    /**
     * String keys: the code that writes a value and the code that reads it must use the same
     * constant, because changed text no longer matches values stored under the old text.
     */
    public static final String STATUS = "status";
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_MODIFIED_DATE = "modified_date";
    public static final String KEY_CREATED_DATE = "created_date";
    public static final String KEY_POSITION = "position";
    public static final String KEY_TITLE = "title";
    public static final String KEY_VALUE = "value";
    public static final String KEY_LOCATION_ID = "location_id";
    public static final String KEY_CURRENT_STATUS = "current_status";
    public static final String KEY_PROJECT_ISSUES_COUNT = "project_issue_count";
    /**
     * Two separate keys; subLocation and subLocation1 never match each other.
     */
    public static final String KEY_SUB_LOCATION = "subLocation";
    public static final String KEY_SUB_LOCATION1 = "subLocation1";
    public static final String KEY_ACTION = "action";
    /**
     * Same text as FRAGMENT_LOCATION, so the two are interchangeable wherever strings are
     * compared.
     */
    public static final String KEY_LOCATION = "location";
    public static final String KEY_DATE = "date";
    public static final String KEY_PATH = "path";
    public static final String KEY_SNAG_POJO = "snag_pojo";
    public static final String KEY_CLEARANCE_NOTICE_POJO = "clearance_notice_pojo";
    public static final String KEY_LOCATION_POJO = "location_pojo";
    public static final String KEY_PROJECT_POJO = "project_pojo";
    public static final String KEY_FROM_FRAGMENT = "fragment";
    public static final String KEY_LAUNCH_SCREEN = "launch_screen";
    public static final String KEY_WEB_URL = "url";
    public static final String JOB_NO = "jobNo";
    /**
     * Four-digit year, two-digit month and two-digit day separated by dashes; MM means month,
     * while mm would mean minutes.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Folder names, each used as a single path segment.
     */
    public static final String SNAGS_DIRECTORY = "snags";
    public static final String IMAGES_DIRECTORY = "images";
    public static final String COMPANY_LOGO_DIRECTORY = "company_logo";
    public static final String SIGNATURE_DIRECTORY = "signatures";

    // ISSUES FRAGMENT
    public static final String FRAGMENT_ISSUES_TITLE = "issues_title";
    public static final String FRAGMENT_ISSUES_DESCRIPTION = "issues_description";
    public static final String FRAGMENT_LOCATION = "location";
    public static final String FRAGMENT_ASSIGN_TO = "assign_to";
    /**
     * Same text as STATUS, so the two compare equal.
     */
    public static final String FRAGMENT_STATUS = "status";
    public static final String FRAGMENT_PROJECT = "project";
    /**
     * Fragment identifiers that are compared as plain strings.
     */
    public static final String FRAGMENT_SNAG_LIST = "fragment_snag_list";
    public static final String FRAGMENT_CLEARANCE_NOTICE = "fragment_clearance_notice";
    public static final String FRAGMENT_COMMON_DEFECT = "common_defect";


    public static final String REPORT_CRITERIA = "report_criteria";
    /**
     * Capitalised, unlike the other folder names; on a case-sensitive file system, Reports and
     * reports are different folders.
     */
    public static final String REPORT_DIRECTORY = "Reports";

    /**
     * Not final, so any code can change this delay at runtime.
     */
    public static int SPLASH_TIME_OUT = 1000;
    private static int STORAGE_PERMISSION_CODE = 23;

    /**
     * More folder names, each a single path segment.
     */
    public static final String PROJECT_DRAWING_DIRECTORY = "project_drawing";
    public static final String PROJECT_PHOTO_DIRECTORY = "project_photo";
    /**
     * Builds PelleLio/images/<folder>/<name> under the external pictures folder, creating each
     * missing directory one level at a time. The file itself is not created. mkdir results are
     * ignored, so a failure shows up only when the file is written.
     */
    public static File getImageFile(Context context, String folder, String name) {

        // getPelleLioDir already creates this folder, so this check normally finds it present.
        File dir = getPelleLioDir(context);
        if (!dir.exists())
            dir.mkdir();

        File imageDirectory = new File(dir, IMAGES_DIRECTORY);
        if (!imageDirectory.exists())
            imageDirectory.mkdir();

        // folder is a single segment chosen by the caller; for example, folder snags and name
        // a.jpg give .../PelleLio/images/snags/a.jpg.
        File snagDirectory = new File(imageDirectory, folder);
        if (!snagDirectory.exists())
            snagDirectory.mkdir();

        File img = new File(snagDirectory, name);
        return img;
    }

    /**
     * Returns the same path as getImageFile as a string, and creates the directories as a side
     * effect.
     */
    public static String getImage(Context context, String folder, String name) {
        return getImageFile(context, folder, name).getAbsolutePath();
    }

    private static File getImageDirectory(Context context) {
        // App-specific external pictures directory; Android can return null when shared storage is
        // unavailable.
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static File getPelleLioDir(Context context) {
        // mkdir creates only one level, which is enough here because getExternalFilesDir makes
        // sure the pictures directory exists.
        File dir = new File(getImageDirectory(context), "PelleLio");
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public static File getPelleLioBackupDir(Context context) {
        // Sibling of the PelleLio folder under the same pictures folder.
        File dir = new File(getImageDirectory(context), "PelleLio_backup");
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public static File getImagesPelleLioDir(Context context) {
        // The same images folder that getImageFile builds its paths under.
        File dir = new File(getPelleLioDir(context), IMAGES_DIRECTORY);
        if (!dir.exists())
            dir.mkdir();
        return dir;
    }

    public static String getPrivateStoragePath(Context context) {
        // Uses internal storage rather than the external pictures folder; unlike the other helpers
        // it returns a path string and creates nothing.
        File dir = context.getFilesDir();
        String referenceString = dir.getPath() + "/PelleLio";
        return referenceString;
    }

    /**
     * A negative value, distinct from the root ids of 0 below.
     */
    public static final Integer ID_ALL = -100;
    /**
     * Not final, so other code can reassign these root ids at runtime.
     */
    public static int ROOT_PARENT_ID = 0;
    public static int ROOT_LOCATION_ID = 0;

    /**
     * Each URL is paired with the title constant that follows it.
     */
    public static final String WHATS_NEW_URL="http://product-site.example/what-new.html";
    public static final String TITLE_WHATS_NEW="whats_new";
    public static final String HELP_URL="http://product-site.example/help.html";
    public static final String TITLE_HELP="help";
    public static final String TITLE_WEBSITE="our website";
    public static final String WEB_SITE_URL="http://product-site.example";
    /**
     * Colour names kept as plain strings, compared by their exact text including case.
     */
    public static final String BLUE = "Blue";
    public static final String BLACK = "Black";
    public static final String RED = "Red";
    public static final String GREEN = "Green";
    public static final String YELLOW = "Yellow";
    public static final String PINK = "Pink";

    /**
     * Size labels; the count in brackets is only text, and nothing here reads it as a number.
     */
    public static final String SMALL = "Small (4 item)";
    public static final String REGULAR = "Regular (3 item)";
    public static final String LARGE = "Large (2 item)";
    public static final String EXTRA_LARGE = "Extra Large (1 item)";

    /**
     * Report type labels, compared as full strings.
     */
    public static final String PDF_WITH_IMAGES = "Pdf report with images";
    public static final String PDF_WITH_LARGE_IMAGES = "Pdf report with large images";
    public static final String PDF_WITHOUT_IMAGES = "Pdf report without images";

    public static final String ALL = "All";

    /**
     * Mode names as lowercase strings.
     */
    public static final String COPY = "copy";
    public static final String UPDATE = "update";
    public static final String ADD = "add";
    public static final String EDIT = "edit";

    /**
     * Handler message codes: the order-change action mode callbacks send UPDATE_ORDER on done and
     * CANCEL_UPDATE_ORDER on cancel and on close.
     */
    public static final Integer UPDATE_ORDER = 10001;
    public static final Integer CANCEL_UPDATE_ORDER = 10002;

    public static final String A_TO_Z = "a_to_z";
    /**
     * Default image size, not final, so other code can change it.
     */
    public static int DEFAULT_IMAGE_WIDTH = 800;
    public static int DEFAULT_IMAGE_HEIGHT = 1000;
    public static final String DATE_CREATED = "dateCreated";

    /**
     * Store links, reused inside the share texts below.
     */
    public static final String AUDITBRICKS_IOS="https://itunes.apple.com/us/app/auditbricks-auditing-snagging-punch-list-tool-for-site/id852186439?mt=8";
    public static final String AUDITBRICKS_ANDROID="https://play.google.com/store/apps/details?id=com.auditbricks&hl=en";

    public static final String SNAGBRICKS_IOS="https://itunes.apple.com/us/app/snagbricks-site-auditing-snagging-punch-list/id829549461?mt=8";
    public static final String SNAGBRICKS_ANDROID="https://play.google.com/store/apps/details?id=com.snagbricks&hl=en";

    public static final String SNAGMARKUP_IOS="https://itunes.apple.com/us/app/snap-markup-photo-imag-picture-annotation-tool/id1012363691?mt=8";
    public static final String SNAGMARKUP_ANDROID="https://play.google.com/store/apps/details?id=com.snapmarkup&hl=en";

    public static final String PICS2PDF_IOS="https://itunes.apple.com/us/app/pics2pdf-add-annotations-to-images-photo-pictures-snaps/id827624225?mt=8";

    public static final String WEB2PICS_IOS="https://itunes.apple.com/us/app/web2pics-capture-visible-or-full-webpage-screenshot/id845013732?mt=8";
    public static final String WEB2PICS_ANDROID="https://play.google.com/store/apps/details?id=com.capturewebpage.screenshot.Web2Pic";

    public static final String PELLELIO_IOS="https://itunes.apple.com/us/app/pellelio-manage-projects-locations-defects-issues/id821435269?mt=8";

    public static final String PHOTO_MARKUP_IOS="https://apps.apple.com/in/app/photo-markup-draw-on-photos/id1608663469";

    public static final String CHECKLIST_ANDROID="https://play.google.com/store/apps/details?id=com.auditbricks.onsitechecklist";

    public static final String AUDIT_BRICKS_SUBJECT = "Have you tried this AuditBricks?";
    /**
     * Share text joined from the message and the store links when the class loads; each text goes
     * with the SUBJECT constant just above it.
     */
    public static final String AUDIT_BRICKS_TEXT = "I am using an app called the AuditBricks by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+AUDITBRICKS_ANDROID+"\n\niOS\n"+AUDITBRICKS_IOS+"\n";

    public static final String CHECKLIST_SUBJECT = "Have you tried this OnSite Checklist?";
    /**
     * Here the iOS link is written inline rather than through a constant.
     */
    public static final String CHECKLIST_TEXT="I am using an app called the OnSite Checklist by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+CHECKLIST_ANDROID +"\n\niOS\n"+"https://apps.apple.com/us/app/onsite-checklist-auditing/id1100209820" +"\n\n";

    public static final String SNAG_BRICKS_SUBJECT = "Have you tried this SnagBricks?";
    public static final String SNAG_BRICKS_TEXT = "I am using an app called the SnagBricks by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+SNAGBRICKS_ANDROID +"\n\niOS\n"+ SNAGBRICKS_IOS+"\n";

    public static final String SNAP_MARKUP_SUBJECT = "Have you tried this Snap Markup?";
    public static final String SNAP_MARKUP_TEXT = "I am using an app called the Snap Markup by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+ SNAGMARKUP_ANDROID +"\n\niOS\n"+ SNAGMARKUP_IOS +"\n";

    public static final String PICS2PDF_SUBJECT = "Have you tried this Photos to PDF?";
    public static final String PICS2PDF_TEXT = "I am using an app called the Photos to PDF by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+ "https://play.google.com/store/apps/details?id=com.appculus.photo.pdf.pics2pdf" +"\n\niOS\n"+ PICS2PDF_IOS +"\n";

    public static final String PHOTO_MARKUP_SUBJECT = "Have you tried this Photo Markup?";
    /**
     * Uses SNAGMARKUP_ANDROID as its Android link, the same link SNAP_MARKUP_TEXT uses.
     */
    public static final String PHOTO_MARKUP_TEXT = "I am using an app called the Photo Markup  by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+ SNAGMARKUP_ANDROID +"\n\niOS\n"+PHOTO_MARKUP_IOS+"\n";

    public static final String WEB2PICS_SUBJECT = "Have you tried this Web2Pics?";
    public static final String WEB2PICS_TEXT = "I am using an app called the Web2Pics by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\nAndroid\n"+ WEB2PICS_ANDROID +"\n\niOS\n"+ WEB2PICS_IOS +"\n\n";

    public static final String SNAG_ID_SUBJECT = "Have you tried this PelleLio?";
    /**
     * Lists only an iOS link.
     */
    public static final String SNAG_ID_TEXT = "I am using an app called the PelleLio by Sample Soft Ltd. It is fast simple and increase our work productivity and quality.\n\n"+"Check it out here\n\n\niOS\n"+ PELLELIO_IOS +"\n";

}
