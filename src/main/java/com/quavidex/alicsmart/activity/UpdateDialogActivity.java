/*
 * Presents an app update prompt and, once the user confirms, downloads the new package with
 * progress shown in the dialog, then starts the installer. The application's isQuaviDexUpdate flag
 * picks the path in initData, in onClick and on completion. On one path FileAsync streams the file
 * to savePath plus saveName, and installApkQuaviDex checks that the file exists and is signed like
 * this app before passing it on through an ACTION_VIEW intent; on the other,
 * MyCPUpdateDownloadCallback reports progress and installs by apkPath. isFinish is the shared
 * switch that turns the confirm button from download into install, and the activity registers with
 * the application on creation and unregisters on destroy.
 */
package com.quavidex.alicsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.alicsmart.CSmartApplication;
import com.quavidex.alicsmart.R;
import com.quavidex.alicsmart.utils.ToastUI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Update dialog with two paths. When isQuaviDexUpdate is true, FileAsync downloads the APK directly
 * and it is installed through an intent. Otherwise the Baidu SDK downloads and installs it.
 */
public class UpdateDialogActivity extends Activity implements View.OnClickListener
{

    private final String TAG = UpdateDialogActivity.class.getSimpleName().toString();

    private TextView tv_cancel;
    private TextView tv_done;
    private TextView tv_size;

    private LinearLayout lay_btn;
    ProgressBar pb_progress;
    private TextView mTv_percent;

    /**
     * Read from the update_info extra; only the SDK path uses it, for the size label and the
     * download call.
     */
    private AppUpdateInfo appUpdateInfo;
    /**
     * Set by the SDK callback when its download completes, then passed to the SDK installer.
     */
    private String apkPath;
    private TextView tv_title;
    /**
     * False until a download completes; after that the confirm button installs instead of
     * downloading again.
     */
    private boolean isFinish = false;
    private View viewLine;
    private LinearLayout mLl_progress;
    private TextView mTv_progress_title;

    /**
     * File name appended to the fixed upgrade base address when FileAsync starts.
     */
    private String appUpdate_url;
    /**
     * 文件存储
     */
    private String savePath;
    /**
     * 文件名称
     */
    private String saveName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);//点击屏幕Activity不消失
        setContentView(R.layout.activity_updatedialog);
        initUI();
        initData();
    }

    private void initData()
    {
        appUpdateInfo = getIntent().getParcelableExtra("update_info");
        appUpdate_url = getIntent().getStringExtra("update_quavidex_info");
        // Percent values from both download paths fit the 0 to 100 range set here.
        pb_progress.setMax(100);
        if (!CSmartApplication.getInstance().isQuaviDexUpdate())
        {
            DecimalFormat df = new DecimalFormat("#.00");
            // Bytes divided by 1,048,576 give megabytes; with pattern #.00 a size of 5,242,880
            // shows as 5.00MB, and 524,288 shows as .50MB because # prints no leading zero.
            tv_size.setText(df.format(appUpdateInfo.getAppSize() / (1024.0 * 1024)) + "MB");
        } else
        {
            // The size is unknown until the download starts; FileAsync replaces it with the
            // content length when the server gives one.
            tv_size.setText("0MB");
        }
        // Paired with removeActivity in onDestroy.
        CSmartApplication.getInstance().addActivity(this, UpdateDialogActivity.class);
    }

    private void initUI()
    {
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_done = (TextView) findViewById(R.id.tv_done);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mLl_progress = (LinearLayout) findViewById(R.id.ll_progress);
        mTv_progress_title = (TextView) findViewById(R.id.tv_progress_title);
        viewLine = findViewById(R.id.view_line);
        pb_progress = (ProgressBar) findViewById(R.id.pb_update);
        mTv_percent = (TextView) findViewById(R.id.tv_percent);
        mTv_percent.setText(getString(R.string.download_percent) + "0%");
        lay_btn = (LinearLayout) findViewById(R.id.lay_btn);
        tv_cancel.setOnClickListener(this);
        tv_done.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_done:
                // The first press starts a download and hides the button row so it cannot be
                // pressed again mid-download; when the download ends the row returns, the confirm
                // button is relabelled to install and isFinish is set, so the next press installs.
                if (CSmartApplication.getInstance().isQuaviDexUpdate())
                {
                    if (isFinish)
                    {
                        installApkQuaviDex();
                    } else
                    {
                        Log.e(TAG, "file url==" + "http://203.0.113.10/upgrade/" + appUpdate_url);
                        // AsyncTask.execute runs tasks one at a time on a shared background
                        // thread; progress and the result come back on the main thread in
                        // onProgressUpdate and onPostExecute.
                        new FileAsync().execute("http://203.0.113.10/upgrade/" + appUpdate_url);
                        tv_title.setVisibility(View.GONE);
                        mTv_progress_title.setText(R.string.update_loading);
                        mLl_progress.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                        lay_btn.setVisibility(View.GONE);
                    }
                } else
                {
                    if (isFinish)
                    {
                        installApk();
                    } else
                    {
                        // The SDK downloads in the background and reports progress and the end of
                        // the download through MyCPUpdateDownloadCallback.
                        BDAutoUpdateSDK.cpUpdateDownload(this, appUpdateInfo, new MyCPUpdateDownloadCallback());
                        tv_title.setVisibility(View.GONE);
                        mTv_progress_title.setText(R.string.update_loading);
                        mLl_progress.setVisibility(View.VISIBLE);
                        viewLine.setVisibility(View.GONE);
                        lay_btn.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed()
    {
    }

    /**
     * 下载回调
     */
    private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback
    {
        //下载成功
        @Override
        public void onDownloadComplete(String apkPath)
        {
            UpdateDialogActivity.this.apkPath = apkPath;
        }

        //下载失败
        @Override
        public void onFail(Throwable error, String content)
        {
            ToastUI.showShort(R.string.update_load_fail);
        }

        //下载进度
        @Override
        public void onPercent(int percent, long rcvLen, long fileSize)
        {
            pb_progress.setProgress(percent);
            mTv_percent.setText(getString(R.string.download_percent) + percent + "%");

            Log.e("baidu", percent + "");
        }

        //开始下载
        @Override
        public void onStart()
        {

        }

        @Override
        public void onStop()
        {
            // Treated as the end of the SDK download: the button row comes back relabelled,
            // isFinish switches the confirm button to install, and installation starts right away
            // with the path stored in onDownloadComplete.
            tv_title.setVisibility(View.GONE);
            mTv_progress_title.setText(R.string.tip_downloaded);
            mLl_progress.setVisibility(View.VISIBLE);
            tv_size.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            lay_btn.setVisibility(View.VISIBLE);
            tv_cancel.setText(R.string.cancel);
            tv_done.setText(R.string.tip_install);
            isFinish = true;
            installApk();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void installApk()
    {
        // Uses whatever apkPath onDownloadComplete stored; the field is null if that callback has
        // not run.
        BDAutoUpdateSDK.cpUpdateInstall(this, apkPath);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        CSmartApplication.getInstance().removeActivity(this);
    }

    /**
     * 安装
     */
    private void installApkQuaviDex()
    {
        Log.e(TAG, "install url==" + savePath + saveName);
        if (TextUtils.isEmpty(savePath+saveName))
        {
            Log.e(TAG, "quavidex_update_install_file_not_exist");
            return;
        }
        File f = new File(savePath+saveName);
        if (!f.exists())
        {
            Log.e(TAG, "quavidex_update_install_file_not_exist");
            return;
        }
        // A file that does not parse as this app's package or carries other signatures is deleted,
        // so a later press cannot install it, and the user sees the download-failed toast.
        if (!hasSameSigner(f))
        {
            Log.e(TAG, "quavidex_update_install_signature_mismatch");
            f.delete();
            ToastUI.showShort(R.string.update_load_fail);
            return;
        }
        try
        {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // For apps targeting API 24 or higher, a file URI sent to another app makes
            // startActivity throw, so the installer gets a content URI from FileProvider with a
            // temporary read grant; the authority must match a provider declared as package name
            // plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {//Android 7.0 及以上需通过 FileProvider 提供文件
                String authority = getPackageName() + ".fileprovider";
                Log.e(TAG, "authorities==" + authority);
                Uri apkUri = FileProvider.getUriForFile(UpdateDialogActivity.this, authority, f);

                //授予临时权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else
            {
                intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            }

            // Any failure here, such as a missing provider or no app able to install, is only
            // logged.
            startActivity(intent);
        } catch (Exception e1)
        {
            Log.e(TAG, "quavidex_update_install_is_fail");
        }
    }

    /**
     * Returns true only when the archive parses with at least one signature, declares this app's
     * package name, and has a signature array equal to the installed app's, element by element in
     * the same order; any lookup failure returns false.
     */
    private boolean hasSameSigner(File apk)
    {
        PackageManager pm = getPackageManager();
        // getPackageArchiveInfo returns null for a file that is not a readable package.
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName))
        {
            return false;
        }
        try
        {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, own.signatures);
        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * The argument is the full download URL. The result is the localized downloaded text on
     * success, the failed text on IOException, and an empty string on a malformed URL, which
     * onPostExecute treats as failure.
     */
    class FileAsync extends AsyncTask<String, Integer, String>
    {
        @Override
        protected String doInBackground(String... params)
        {
            String result = "";
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                URL url = new URL(params[0]);
                URLConnection conn = url.openConnection();
                is = conn.getInputStream();
                // getContentLength is -1 when the server sends no length; the size label and every
                // progress update below then skip.
                final int length = conn.getContentLength();
                // Views may only be touched on the main thread, so the size label is set through
                // runOnUiThread.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // A length of -1 means the server did not say; the label keeps its text.
                        if (length < 0) return;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_size.setText(df.format(length / (1024.0 * 1024)) + "MB");
                    }
                });

                // 选择存储目录
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED))
                {
                    // External storage is used when mounted, otherwise the app's cache directory;
                    // the file name is the same every time, and installApkQuaviDex finds the file
                    // through these two fields.
                    savePath = Environment.getExternalStorageDirectory().toString()
                            + File.separator + "BTjieTingSmartautoupdatecache/";
                } else
                {//SD卡不可用时
                    savePath = getCacheDir().getPath()+ File.separator + "BTjieTingSmartautoupdatecache/";
                }

                saveName = "BTjieTingSmart.apk";
                File file = new File(savePath);
                if (!file.exists())
                {
                    file.mkdirs();
                }
                File tempNameFile = new File(savePath+saveName);
                if (tempNameFile.exists())
                {
                    tempNameFile.delete();
                }
                File apkFile = new File(savePath + saveName);
                fos = new FileOutputStream(apkFile);
                byte buf[] = new byte[1024];

                float progress = 0;
                // With a known length, progress is published whenever another 51,200 bytes have
                // passed. The first read always publishes because the first threshold is 0. A
                // 1,048,576-byte file passes 21 thresholds.
                float node = 50 * 1024;
                float tempNode = 0;

                do
                {
                    // read returns -1 only at end of stream, which ends the loop; it may return
                    // fewer than 1,024 bytes, so only numread bytes are written and counted.
                    int numread = is.read(buf);
                    if (numread == -1)
                    {
                        break;
                    }
                    fos.write(buf, 0, numread);
                    progress += numread;
                    if (length > 0 && progress > node * tempNode)
                    {
                        tempNode++;
                        publishProgress((int) (100 * progress / length));
                    }
                    // The integer percent exceeds 99 only once the whole length has arrived (1,000
                    // of 1,000 bytes gives 100, 999 gives 99), so the bar ends at 100 even when
                    // the last read crossed no threshold.
                    if (length > 0 && (int) (100 * progress / length) > 99)
                    {
                        publishProgress(100);
                    }
                } while (true);
                // Reached only after the stream ends without an exception.
                result = UpdateDialogActivity.this.getString(R.string.tip_downloaded);
            } catch (MalformedURLException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                result = UpdateDialogActivity.this.getString(R.string.update_load_fail);
                e.printStackTrace();
            } finally
            {
                try
                {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {
            // Runs on the main thread with the percent passed to publishProgress.
            pb_progress.setProgress(values[0]);
            mTv_percent.setText(getString(R.string.download_percent) + values[0] + "%");
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Success is detected by comparing with the same localized string that doInBackground
            // returned.
            if (result.equals(UpdateDialogActivity.this.getString(R.string.tip_downloaded)))
            {
                tv_title.setVisibility(View.GONE);
                mTv_progress_title.setText(R.string.tip_downloaded);
                mLl_progress.setVisibility(View.VISIBLE);
                tv_size.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                lay_btn.setVisibility(View.VISIBLE);
                tv_cancel.setText(R.string.cancel);
                tv_done.setText(R.string.tip_install);
                isFinish = true;
                // Installation starts immediately; if the installer is dismissed, the relabelled
                // confirm button runs installApkQuaviDex again.
                installApkQuaviDex();
            } else
            {
                // On failure, including a malformed URL, the dialog closes and a toast reports it.
                finish();
                ToastUI.showShort(R.string.update_load_fail);
            }
            super.onPostExecute(result);
        }
    }
}
