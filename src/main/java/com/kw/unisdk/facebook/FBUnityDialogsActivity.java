package com.kw.unisdk.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.kw.unisdk.servicebasic.UniService;
import com.kw.unisdk.servicebasic.log.UniLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the share dialog in the DIALOG_TYPE mode, for the link under "link" in the
 * FEED_DIALOG_PARAMS bundle (FEED mode) or the SHARE_DIALOG_PARAMS bundle (any other mode). The
 * outcome goes to the active FacebookService as OnShareCompleted, and the activity then ends.
 */
public class FBUnityDialogsActivity extends FBBaseActivity {
    public static final String DIALOG_TYPE = "dialog_type";
    public static final String SHARE_DIALOG_PARAMS = "share_dialog_params";
    public static final String FEED_DIALOG_PARAMS = "feed_dialog_params";
    private static final String TAG = FBUnityDialogsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        ShareDialog.Mode mode = (ShareDialog.Mode) intent.getSerializableExtra(DIALOG_TYPE);
        Bundle params = intent.getBundleExtra(
                mode == ShareDialog.Mode.FEED ? FEED_DIALOG_PARAMS : SHARE_DIALOG_PARAMS);
        // A missing or non-text link gives content without a URL, which the dialog reports as an
        // error.
        String link = params == null ? null : params.getString("link");
        UniLog.d(TAG, "share %s in mode %s", link, mode);
        ShareLinkContent content = new ShareLinkContent.Builder()
                .setContentUrl(link == null ? null : Uri.parse(link))
                .build();

        ShareDialog dialog = new ShareDialog(this);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", true);
                if (result.getPostId() != null) {
                    resultMap.put("postId", result.getPostId());
                }
                onShareResult(resultMap);
            }

            @Override
            public void onCancel() {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", false);
                resultMap.put("cancelled", true);
                onShareResult(resultMap);
            }

            @Override
            public void onError(FacebookException e) {
                Map<String, Object> resultMap = new HashMap<String, Object>();
                resultMap.put("success", false);
                resultMap.put("error", e.getMessage());
                onShareResult(resultMap);
            }
        });
        dialog.show(content, mode);
    }

    /**
     * The result is dropped when no FacebookService is active by then.
     */
    private void onShareResult(Map<String, Object> resultMap) {
        FacebookService fb = UniService.getActiveInstance(FacebookService.class);
        if (fb != null) {
            fb.onShareCompleted(resultMap);
        }
        finish();
    }
}
