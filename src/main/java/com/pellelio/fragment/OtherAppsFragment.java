/*
 * Shows a screen of related apps, each with a share icon and a tappable row, and routes every tap
 * to a helper in AppUtils. onCreateView inflates the layout, and onViewCreated then passes the new
 * tree to initView, which looks up the views, registers this fragment as the click listener on all
 * sixteen of them, and loads eight icons. onClick dispatches on the tapped view's id. A share icon
 * builds a fixed message with store links and hands it, with a subject line, to
 * AppUtils.shareOtherApps; a row opens a store page through openApps or openWebPage, or calls
 * rateUs.
 */
package com.pellelio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellelio.R;
import com.pellelio.util.AppUtils;

/**
 * One listener instance serves every clickable view, so the view id is the only way to tell taps
 * apart.
 */
public class OtherAppsFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the library's shared singleton; it is assigned and read only inside initView.
     */
    private ImageLoader imageLoader;


    /**
     * Neither onCreate nor onAttach adds anything beyond the base class; all setup waits for
     * onViewCreated because it needs the inflated views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself; passing the container still lets its layout parameters apply.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_apps, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once per created view, so a recreated view (for example after returning from the
        // back stack) gets fresh listeners and images.
        initView(view);
    }

    private void initView(View view) {

        // Each cast assumes the layout holds a view of that type under that id; a missing id
        // yields null, and the listener calls below would then throw NullPointerException.
        final ImageView ivShareAuditBricks = (ImageView) view.findViewById(R.id.ivShareAuditBricks);
        final ImageView ivShareSnagBricks = (ImageView) view.findViewById(R.id.ivShareSnagBricks);
        final ImageView ivSharePelleLio = (ImageView) view.findViewById(R.id.ivSharePelleLio);
        final ImageView ivShareSnapMarkup = (ImageView) view.findViewById(R.id.ivShareSnapMarkup);
        final ImageView ivShareWeb2Pics = (ImageView) view.findViewById(R.id.ivShareWeb2Pics);
        final ImageView ivSharePics2Pdf = (ImageView) view.findViewById(R.id.ivSharePics2Pdf);
        final ImageView ivShareCheckList = (ImageView) view.findViewById(R.id.ivShareCheckList);
        final ImageView ivSharePhotoMarkup = (ImageView) view.findViewById(R.id.ivSharePhotoMarkup);

        // These eight views only receive images and get no listeners; which icon sits beside which
        // row is decided by the layout, not here.
        final ImageView ivOtherApp3 = (ImageView) view.findViewById(R.id.ivOtherApp3);
        final ImageView ivOtherApp4 = (ImageView) view.findViewById(R.id.ivOtherApp4);
        final ImageView ivOtherApp5 = (ImageView) view.findViewById(R.id.ivOtherApp5);
        final ImageView ivOtherApp6 = (ImageView) view.findViewById(R.id.ivOtherApp6);
        final ImageView ivOtherApp7 = (ImageView) view.findViewById(R.id.ivOtherApp7);
        final ImageView ivOtherApp8 = (ImageView) view.findViewById(R.id.ivOtherApp8);
        final ImageView ivOtherApp1 = (ImageView) view.findViewById(R.id.ivOtherApp1);
        final ImageView ivOtherApp2 = (ImageView) view.findViewById(R.id.ivOtherApp2);

        // The row for the photo-markup app is looked up by the id llPhoto_markup, which onClick
        // must match exactly, although the variable is named llPhotoMarkup.
        final LinearLayout llAuditBricks = (LinearLayout) view.findViewById(R.id.llAuditBricks);
        final LinearLayout llSnagMarkup = (LinearLayout) view.findViewById(R.id.llSnagMarkup);
        final LinearLayout llSnagBricks = (LinearLayout) view.findViewById(R.id.llSnagBricks);
        final LinearLayout llPelleLio = (LinearLayout) view.findViewById(R.id.llPelleLio);
        final LinearLayout llWeb2Pics = (LinearLayout) view.findViewById(R.id.llWeb2Pics);
        final LinearLayout llPics2Pdf = (LinearLayout) view.findViewById(R.id.llPics2Pdf);
        final LinearLayout llCheckList = (LinearLayout) view.findViewById(R.id.llCheckList);
        final LinearLayout llPhotoMarkup = (LinearLayout) view.findViewById(R.id.llPhoto_markup);


        // Share icons and rows all route to onClick; a view left unregistered here simply does
        // nothing when tapped.
        ivShareAuditBricks.setOnClickListener(this);
        ivShareSnagBricks.setOnClickListener(this);
        ivSharePelleLio.setOnClickListener(this);
        ivShareSnapMarkup.setOnClickListener(this);
        ivShareWeb2Pics.setOnClickListener(this);
        ivSharePics2Pdf.setOnClickListener(this);
        ivShareCheckList.setOnClickListener(this);
        ivSharePhotoMarkup.setOnClickListener(this);


        // App icons are loaded from bundled drawable resources by id
        imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage("drawable://2131624007", ivOtherApp3);

        imageLoader.displayImage("drawable://2131624008", ivOtherApp4);
        imageLoader.displayImage("drawable://2131624009", ivOtherApp5);
        imageLoader.displayImage("drawable://2131624015", ivOtherApp6);
        imageLoader.displayImage("drawable://2131623982", ivOtherApp7);
        imageLoader.displayImage("drawable://2131623981", ivOtherApp8);

        imageLoader.displayImage("drawable://2131623979", ivOtherApp1);
        imageLoader.displayImage("drawable://2131623944", ivOtherApp2);

        // Rows are registered after the icons load, but the order does not matter since nothing is
        // clicked until initView returns.
        llAuditBricks.setOnClickListener(this);
        llSnagMarkup.setOnClickListener(this);
        llSnagBricks.setOnClickListener(this);
        llPelleLio.setOnClickListener(this);
        llWeb2Pics.setOnClickListener(this);
        llPics2Pdf.setOnClickListener(this);
        llCheckList.setOnClickListener(this);
        llPhotoMarkup.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Each of the sixteen registered ids has its own branch; any other id matches no case and is
     * ignored. Share branches pass getContext(), while row branches pass getActivity().
     */
    @Override
    public void onClick(View v) {

        // The String variables below all have different names because every case label shares the
        // one scope of the switch block, so reusing a name would not compile.
        switch (v.getId()) {
            case R.id.ivShareAuditBricks:
                // Every share message follows the same layout: an intro sentence, "Check it out
                // here", an Android label with its listing, a blank line, and an iOS label with
                // its listing. The subject passed alongside is a question naming the app.
                String myurltext = "I am using an app called the AuditBricks by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.auditbricks&hl=en" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/auditbricks-auditing-snagging-punch-list-tool-for-site/id852186439?mt=8" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this AuditBricks?", myurltext);
                break;
            case R.id.ivShareSnagBricks:
                String myurltext1 = "I am using an app called the SnagBricks by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.snagbricks&hl=en" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/snagbricks-site-auditing-snagging-punch-list/id829549461?mt=8" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this SnagBricks?", myurltext1);
                break;
            case R.id.ivSharePelleLio:
                // This message differs from the others: it has only the iOS section, and where the
                // Android block would be there is an extra blank line.
                String myurltext2 = "I am using an app called the PelleLio by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/pellelio-manage-projects-locations-defects-issues/id821435269?mt=8" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this PelleLio?", myurltext2);
                break;
            case R.id.ivShareSnapMarkup:
                String myurltext3 = "I am using an app called the Snap Markup by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.snapmarkup&hl=en" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/snap-markup-photo-imag-picture-annotation-tool/id1012363691?mt=8" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this Snap Markup?", myurltext3);
                break;
            case R.id.ivShareWeb2Pics:
                // This message and the checklist one end with two newlines instead of one; the
                // text is otherwise sent exactly as built.
                String myurltext4 = "I am using an app called the Web2Pics by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.capturewebpage.screenshot.Web2Pic" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/web2pics-capture-visible-or-full-webpage-screenshot/id845013732?mt=8" + "\n\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this Web2Pics?", myurltext4);
                break;
            case R.id.ivSharePics2Pdf:
                String myurltext5 = "I am using an app called the Photos to PDF by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.appculus.photo.pdf.pics2pdf" + "\n\n" + "iOS" + "\n" + "https://itunes.apple.com/us/app/pics2pdf-add-annotations-to-images-photo-pictures-snaps/id827624225?mt=8" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this Photos to PDF?", myurltext5);
                break;
            case R.id.ivShareCheckList:
                String myurltext6 = "I am using an app called the OnSite Checklist by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.auditbricks.onsitechecklist" + "\n\n" + "iOS" + "\n" + "https://apps.apple.com/us/app/onsite-checklist-auditing/id1100209820" + "\n\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this OnSite Checklist?", myurltext6);
                break;
            case R.id.ivSharePhotoMarkup:
                String myurltext7 = "I am using an app called the Photo Markup  by Brightfield Studio. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n" + "\n" + "Android" + "\n" + "https://play.google.com/store/apps/details?id=com.snapmarkup&hl=en" + "\n\n" + "iOS" + "\n" + "https://apps.apple.com/in/app/photo-markup-draw-on-photos/id1608663469" + "\n";
                AppUtils.shareOtherApps(getContext(), "Have you tried this Photo Markup?", myurltext7);
                break;
            // Rows that have an Android listing pass it to openApps; the app to open is decided
            // only by the URL string.
            case R.id.llAuditBricks:
                AppUtils.openApps(getActivity(), "https://play.google.com/store/apps/details?id=com.auditbricks&hl=en");
                break;
            case R.id.llSnagMarkup:
                AppUtils.openApps(getActivity(), "https://play.google.com/store/apps/details?id=com.snapmarkup&hl=en");
                break;
            case R.id.llSnagBricks:
                AppUtils.openApps(getActivity(), "https://play.google.com/store/apps/details?id=com.snagbricks&hl=en");
                break;
            case R.id.llPelleLio:
                // This row passes no URL and leaves the choice of store page to AppUtils.rateUs.
                AppUtils.rateUs(getActivity());
                break;
            case R.id.llWeb2Pics:
                AppUtils.openApps(getActivity(), "https://play.google.com/store/apps/details?id=com.capturewebpage.screenshot.Web2Pic");
                break;
            case R.id.llPics2Pdf:
                // This row and the photo-markup row open an iOS store page through openWebPage
                // rather than an Android listing through openApps.
                AppUtils.openWebPage(getActivity(), "https://itunes.apple.com/us/app/pics2pdf-add-annotations-to-images-photo-pictures-snaps/id827624225?mt=8");
                break;
            case R.id.llCheckList:
                AppUtils.openApps(getActivity(), "https://play.google.com/store/apps/details?id=com.auditbricks.onsitechecklist");
                break;
            // The case label must stay llPhoto_markup to match the id used in initView; a renamed
            // id would leave the row's taps unhandled.
            case R.id.llPhoto_markup:
                AppUtils.openWebPage(getActivity(), "https://apps.apple.com/in/app/photo-markup-draw-on-photos/id1608663469");
                break;

        }


    }
}
