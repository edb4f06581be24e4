/*
 * The update flow moves between worker threads and mHandler. checkUpdate runs isUpdate off the
 * calling thread, which fetches and parses the release feed into the static mHashMap and posts
 * HAS_NEW_VESION or NO_NEW_VESION. Accepting the dialog posts notification 0 and starts
 * downloadApkThread. That thread writes the APK to the static mSavePath and posts DOWNLOAD on each
 * percent change, then DOWNLOAD_FINISH or DOWNLOAD_ERROR. The handler rewrites the notification
 * each time, so initNotificationView must run before the first download message, because notif and
 * manager stay null until then.
 */
package com.telriren.mail.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telriren.mail.R;
import com.telriren.mail.utils.GetInternetData;
import com.telriren.mail.utils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Checks a remote XML description for a higher versionCode and downloads the APK into the app's own
 * Download directory while updating notification 0. It starts the installer only when the file's
 * package name and signatures match the installed app.
 */
public class UpdateManager {
	/** The setting that holds the update host's URL, under which the release feed and the APKs lie. */
	public static final String PREF_KEY_UPDATE_URL = "pref_key_update_url";
	/**
	 * Used when the preference is unset; the value must end in "/", because
	 * "release/android.latest.xml" is appended to it here and UpdateParser prefixes the feed's url
	 * text with it.
	 */
	private static final String DEFAULT_UPDATE_URL = "https://updates.example/";
	/** The file provider that hands the downloaded APK to the installer. */
	private static final String FILE_PROVIDER_AUTHORITY = "com.telriren.mail.updates";
	/**
	 * Registered with the system on API 26 and later, in initNotificationView.
	 */
	private static final String CHANNEL_ID = "soft_update";
	private Context mContext;
	/**
	 * Percent written by the download thread and read by the handler when it fills the
	 * notification's bundle; it is static, so it outlives a single instance.
	 */
	public static int progress = 0;
	/* 下载中 */
	private static final int DOWNLOAD = 1;
	/* 下载结束 */
	private static final int DOWNLOAD_FINISH = 2;
    /*下载出错*/
    private static final int DOWNLOAD_ERROR = -1;
	/* 存储解析后返回的信息 */
	public static HashMap<String, String> mHashMap;
	/* 下载保存路径 */
	public static String mSavePath;
	/* 是否取消下载 */
	private boolean cancelUpdate = false;
    /* 有新版本 */
    private static final int HAS_NEW_VESION = 5;
    /* 无新版本 */
    private static final int NO_NEW_VESION = 6;
    /**
     * Both stay null until initNotificationView; every download case in mHandler dereferences
     * them.
     */
    private Notification notif;
    private NotificationManager manager;
    /**
     * Last percent reported, so a DOWNLOAD message goes out once per percent step rather than on
     * every 1024-byte read; it starts at 0, so the first message comes at 1%.
     */
    int old_progress = 0;

	/**
	 * mContext also builds the AlertDialog in showNoticeDialog, so it must be a context that can
	 * show a dialog.
	 */
	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * A Handler built without a Looper binds to the looper of the thread that constructs
	 * UpdateManager. Worker threads post here, so dialog, toast and notification work runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			    // Sent only right after isUpdate has filled mHashMap, which showNoticeDialog
			    // reads.
			    case HAS_NEW_VESION:{
                    showNoticeDialog();
                    break;
                }
                case NO_NEW_VESION:{
                    // 提示没有更新
                    MyToast.showToast(mContext, R.string.soft_update_no, Toast.LENGTH_LONG);
                    break;
                }
				// Each step rebuilds the tap intent. With request code 0 and FLAG_UPDATE_CURRENT,
				// the existing PendingIntent gets the new extras. For example, a tap at 42% opens
				// ClickNotificationActivity with progress 42, which shows the wait toast.
				case DOWNLOAD:{
					// 设置进度条位置
                    Intent intent = new Intent(mContext, ClickNotificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOpenApk", true);
                    bundle.putInt("progress", progress);
                    bundle.putString("path", mSavePath);
                    bundle.putString("name", getAPKName());
                    intent.putExtra("bundle", bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notif.contentIntent = pendingIntent;
					notif.contentView.setTextViewText(
							R.id.content_view_text1,
							mContext.getResources().getString(
									R.string.soft_update_down_progress)
									+ progress + "%");
					// Maximum 100, current value progress, not indeterminate.
					notif.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
					// Id 0 replaces the notification posted by initNotificationView instead of
					// adding a new one.
					manager.notify(0, notif);
					break;
				}
				// Progress is pinned to 100 here, so a tap installs even when the computed percent
				// never reached 100, for example when the server sent no length and progress
				// stayed 0.
				case DOWNLOAD_FINISH:{
                    Intent intent = new Intent(mContext, ClickNotificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOpenApk", true);
                    bundle.putInt("progress", 100);
                    bundle.putString("path", mSavePath);
                    bundle.putString("name", getAPKName());
                    intent.putExtra("bundle", bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notif.contentIntent = pendingIntent;
					notif.contentView.setTextViewText(R.id.content_view_text1,
							mContext.getResources().getString(R.string.soft_update_down_done));
					notif.contentView.setProgressBar(R.id.content_view_progress, 100, 100, false);
					manager.notify(0, notif);
					// 提示下载完成
					MyToast.showToast(mContext, R.string.soft_update_down_save_folder, Toast.LENGTH_LONG);
			        // Installs at once; it goes through the same existence and signature check as
			        // a tap.
			        installApk();
					break;
				}
                // The bundle has progress -1 and no path or name, so a tap only closes
                // ClickNotificationActivity; the bar keeps the last percent reached.
                case DOWNLOAD_ERROR:{
                    Intent intent = new Intent(mContext, ClickNotificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isOpenApk", true);
                    bundle.putInt("progress", -1);
                    intent.putExtra("bundle", bundle);
                    PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    notif.contentIntent = pendingIntent;
                    notif.contentView.setTextViewText(
                              R.id.content_view_text1, 
                              mContext.getResources().getString(R.string.soft_update_down_fail));
                    notif.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
                    manager.notify(0, notif);
                    break;
                }
				default:{
					break;
                }
			}
		};
	};

	/**
	 * 检测软件更新
	 */
    public void checkUpdate(final boolean alert) {
        // The fetch runs on its own thread, since Android forbids network access on the main
        // thread.
        new Thread(new Runnable() {
            public void run() {
                if (isUpdate()) {
                    mHandler.sendEmptyMessage(HAS_NEW_VESION);
                } else {
                    // With alert false the check is silent. A null mHashMap means the fetch or
                    // parse failed, and that also shows no toast.
                    if (alert && mHashMap != null) {
                        mHandler.sendEmptyMessage(NO_NEW_VESION); 
                    }
                }
            }
        }).start();
    }

	/**
	 * 检查软件是否有更新版本
	 * 
	 * @return
	 */
	private boolean isUpdate() {
		// 获取当前软件版本
		int versionCode = getVersionCode(mContext);
		// 从服务器获取版本信息
		String updateUrl = PreferenceManager.getDefaultSharedPreferences(mContext)
				.getString(PREF_KEY_UPDATE_URL, DEFAULT_UPDATE_URL);
		String urlString = updateUrl + "release/android.latest.xml";
		InputStream inputStream = null;
        try {
    		inputStream = GetInternetData.getInputStreamWithHttps(urlString);
            // 解析
        	UpdateParser updateParser = new UpdateParser(updateUrl);
        	// Replaced on every check; the download thread, getAPKName and showNoticeDialog read
        	// it later.
        	mHashMap = updateParser.readXML(inputStream, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            mHashMap = null;
        }
		if (null != mHashMap) {
			int serviceCode = 0;
			try {
				// A missing version tag gives null, and Integer.valueOf(null) throws
				// NumberFormatException, so the check reports no update.
				serviceCode = Integer.valueOf(mHashMap.get(UpdateParser.Key_Version));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
			}
			// 版本判断
			if (serviceCode > versionCode) {
				// For example, feed version 42 against installed 41 returns true; equal codes or a
				// lower feed code return false.
				return true;
			}
		}
		return false;
	}

    /**
     * 添加Notification到系统通知栏
     **/
    private void initNotificationView() {
        // This intent carries no progress, so a tap before the first DOWNLOAD message reads 0 and
        // just closes the activity.
        Intent intent = new Intent(mContext, ClickNotificationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOpenApk", true);
        intent.putExtra("bundle", bundle);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26; IMPORTANCE_LOW lets the frequent progress updates appear
        // without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.soft_update_title), NotificationManager.IMPORTANCE_LOW));
            notif = new Notification.Builder(mContext, CHANNEL_ID).build();
        } else {
            notif = new Notification();
        }
        notif.icon = R.drawable.ic_launcher;
        notif.tickerText = mContext.getResources().getString(R.string.soft_update_down_start);
        // The layout's content_view_text1 and content_view_progress are the views that the handler
        // updates.
        notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.notification_view);
        notif.contentIntent = pendingIntent;
        // A tap dismisses the notification.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(0, notif);
    }
    /**
     * Static, so ClickNotificationActivity can call it without an instance. It returns silently
     * when the file is missing or fails the package check.
     */
    public static void installApk(Context context, String savePath, String apkName){   
        File apkfile = new File(savePath, apkName);
        if (!apkfile.exists() || !isSignedLikeInstalled(context, apkfile)) {
            return;
        }
        // 通过Intent安装APK文件
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The content URI plus the read grant below let the installer open a file in this app's
        // own storage.
        i.setDataAndType(FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, apkfile),
                "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(i);
    } 

    /**
     * 校验APK的包名和签名与当前程序一致
     */
    private static boolean isSignedLikeInstalled(Context context, File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the file cannot be parsed as a package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // An archive with no signatures is rejected. Arrays.equals compares the arrays element
            // by element in order against the installed app's signatures.
            return archive.signatures != null && archive.signatures.length > 0
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

	/**
	 * 显示下载通知并开始下载
	 */
    private void showDownloadDialog() {
        // 显示通知栏
        initNotificationView();
        // 启动线程开始下载
        downloadApk();
    }

	/**
	 * 下载新版本线程
	 */
	private class downloadApkThread extends Thread{
		/**
		 * Runs on its own thread and reports only through mHandler.
		 */
		public void run() {
			HttpsURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
			    // 判断SD卡是否存在
			    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			        mSavePath = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getPath();
			        // UpdateParser has already joined the host and the relative path. The cast
			        // below throws for a non-HTTPS URL, and the catch turns that into
			        // DOWNLOAD_ERROR.
			        URL url = new URL(mHashMap.get(UpdateParser.Key_Url));
			        // 创建连接
			        conn= (HttpsURLConnection) url.openConnection();
			        conn.connect();
		            // 获取文件大小
		            int length = conn.getContentLength();
		            // 创建输入流
		            is = conn.getInputStream();
		            File file = new File(mSavePath);
		            // 判断文件目录是否存在
		            if (!file.exists()) {
			            // mkdir creates only the last directory level.
			            file.mkdir();
		            }
		            File apkFile = new File(mSavePath, getAPKName());
		            // Overwrites any earlier file with the same name.
		            fos = new FileOutputStream(apkFile);
		            int count = 0;
		            // 缓存
		            byte buf[] = new byte[1024];
		            // 写入到文件中
		            do {
		            	int numread = is.read(buf);
		            	if (numread <= 0) {
		                    break;
		            	}
		            	count += numread;
		            	// 计算进度条位置 (0 while the server gives no length)
		            	progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
		            	if (progress != old_progress) {
		                    // 更新进度
		                    mHandler.sendEmptyMessage(DOWNLOAD);
		                    old_progress = progress;
						}
		            	// 写入文件
		            	fos.write(buf, 0, numread);
		            } while (!cancelUpdate);
		            fos.close();
		            is.close();
		            // 下载完成: the file is whole and closed before the installer may read it
		            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			    }
			} catch (Exception e) {
				e.printStackTrace();
                // Covers any failure, whether IO, a bad URL, the HTTPS cast or a null mHashMap.
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			} finally {
				// The streams were already closed on success; closing them again here has no
				// effect and covers the failure paths.
				try { if (fos != null) fos.close(); } catch (Exception e) { e.printStackTrace(); }
				try { if (is != null) is.close(); } catch (Exception e) { e.printStackTrace(); }
				if (conn != null) conn.disconnect();
			}
		}
	};

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		new downloadApkThread().start();
	}

	/**
	 * 获取apk文件名字
	 * @return
	 */
    private String getAPKName() {
        // For example, name "App" and version_name "2.1" give "App_2.1.apk". Download and install
        // both derive the name from the current mHashMap, so they agree only while no later check
        // has replaced it.
        if (mHashMap != null) {
            return mHashMap.get(UpdateParser.Key_Name)
                   + "_" + mHashMap.get(UpdateParser.Key_Version_Name) + ".apk";
        } else {
            // The fallback when no feed has been parsed, as with ClickNotificationActivity's taps
            // after a failed check.
            return "SeedMail.apk";
        }
    }

	/**
	 * 安装apk文件
	 */
	public void installApk() {
		// Uses the static mSavePath set by the download thread; before any download it is null.
		installApk(mContext, mSavePath, getAPKName());
	}

	  /** 
     * 获取当前程序的版本号 
     */  
	private int getVersionCode(Context context) {
		// Stays 0 when the lookup fails, so any positive feed version then counts as newer.
		int versionCode = 0;
		try {
    		PackageManager packageManager = context.getPackageManager();
    		PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
        }
		return versionCode;
	}

	/** 
	 * 显示软件更新对话框 
	 */  
	public Dialog showNoticeDialog()  {  
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);  
    	builder.setTitle(R.string.soft_update_title);
    	// Version name and the log text already chosen by locale in UpdateParser fill the
    	// soft_update_info format string.
    	String mVersion_name = mHashMap.get(UpdateParser.Key_Version_Name);
    	String mContent = mHashMap.get(UpdateParser.Key_Log);
    	builder.setMessage(mContext.getString(R.string.soft_update_info, mVersion_name, mContent));
    	// Accepting posts the notification first, then starts the download thread, which is the
    	// order the handler needs.
    	builder.setPositiveButton(R.string.soft_update_updatebtn,new OnClickListener() { 
        	@Override  
        	public void onClick(DialogInterface dialog, int which) {  
        		dialog.dismiss();  
            	// 显示下载对话框
            	showDownloadDialog();  
            }  
    	}); 
    	// Declining keeps no record, so the next checkUpdate offers the same version again.
    	builder.setNegativeButton(R.string.soft_update_later,new OnClickListener() {  
        	@Override  
        	public void onClick(DialogInterface dialog, int which){  
        		dialog.dismiss();  
        	}  
    	});  
	    Dialog noticeDialog = builder.create();  
    	noticeDialog.show();
    	// Returned so the caller can dismiss it later.
    	return noticeDialog;
	}  
}
