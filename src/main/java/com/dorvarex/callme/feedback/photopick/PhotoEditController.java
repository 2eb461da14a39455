/*
 * Shows a picked or captured photo in a square crop view and turns the crop into the activity's
 * result. The host PictureTakerActivity passes picked paths to onResult. onResult copies the first
 * image into a temp file held in tempPath and loads a scaled bitmap into the crop view. The use
 * button saves the crop as a new temp JPEG and finishes with its path. Retake starts a new pick
 * and drops the copy, and onCancel drops it too. getContentView must run before onResult and the
 * click handlers, because they use the crop view it creates.
 */
package com.dorvarex.callme.feedback.photopick;

import com.dorvarex.callme.photopick.BitmapUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;

import com.dorvarex.callme.feedback.R;

import java.io.File;

import tv.athena.util.FP;
import tv.athena.widget.cropper.CropImageView;

public class PhotoEditController implements PictureTakerActivity.IController
{
	private PictureTakerActivity activity;

	private CropImageView cropView;

	/**
	 * Path of this controller's own copy of the picked image. It is non-null only between a
	 * successful copy in onResult and the next deleteTempImage call.
	 */
	private String tempPath;

	private boolean enabled;

	public PhotoEditController(PictureTakerActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * May be called before getContentView. The flag is kept in the field and applied when the crop
	 * view is inflated.
	 */
	public void setCropEnabled(boolean enabled)
	{
		this.enabled = enabled;
		if (cropView != null)
		{
			cropView.setEnabled(enabled);
		}
	}

	@Override
	public View getContentView()
	{
		View root = LayoutInflater.from(activity).inflate(R.layout.feedback_mn_im_photo_edit, null);

		cropView = (CropImageView) root.findViewById(R.id.photo_edit);
		cropView.setEnabled(enabled);
		cropView.setFixedAspectRatio(true);

		root.findViewById(R.id.btn_use).setOnClickListener(useListener);
		root.findViewById(R.id.btn_retake).setOnClickListener(retakeListener);

		bindClick(root, R.id.btn_rotate, rotateListener);

		// The listener is never removed, so it runs on every global layout pass and resets the
		// crop frame to 1:1 after each layout.
		root.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				cropView.setAspectRatio(1, 1);
			}
		});
		return root;
	}

	private OnClickListener retakeListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The new pick comes back through the activity's onActivityResult into onResult, which
			// makes a fresh copy, so the old copy is deleted here.
			activity.startPick();
			deleteTempImage();
		}
	};

	private OnClickListener useListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			try
			{
				Bitmap bm = cropView.getCroppedImage();
				if (bm != null)
				{
					// The crop goes to a separate timestamped temp file whose path is handed to
					// the caller. Only the copy made in onResult is deleted.
					File file = tv.athena.util.file.FileHelper.getTempFile(activity, "photo_clip_temp"+System.currentTimeMillis()+".jpg");
					tv.athena.util.file.FileHelper.saveBitmap(bm, file.getPath());
					deleteTempImage();
					Intent data = new Intent();
					data.putExtra("portrait_clip_key", file.getPath());
					activity.setResult(Activity.RESULT_OK,data);
				} else
				{
					// Result code 2 marks a crop that produced no bitmap. The catch below sets the
					// same code when cropping or saving throws.
					activity.setResult(2);
				}
			}catch(Exception e)
			{
				tv.athena.klog.api.KLog.e("PhotoEditController",null,e);
				activity.setResult(2);
			}
			// Reached on every path, so the activity closes whether or not the crop was saved.
			activity.finish();
		}
	};


	private OnClickListener rotateListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			cropView.rotateImage(90);
		}
	};

	private void bindClick(View parent, int viewId, OnClickListener listener)
	{
		((ImageView) parent.findViewById(viewId)).setOnClickListener(listener);
	}

	private void finishActivity()
	{
		if(activity != null){
			activity.finish();
		}
	}

	@Override
	public void onCancel()
	{
		deleteTempImage();
		activity.setResult(Activity.RESULT_CANCELED);
	}

	@Override
	public void onResult(String[] paths,int source)
	{
		// Only the first path is used. A null or empty path, or one with no '.', ends the activity
		// without setting a result here.
		String path = paths.length > 0 ? paths[0] : null;
		tv.athena.klog.api.KLog.i("PhotoEditController","jdoe : PhotoEditCtrl onresult, bmpPath = " + path);
		if (FP.empty(path) || path.lastIndexOf(".") == -1)
		{
			tv.athena.klog.api.KLog.i("PhotoEditController", "onResult bmtppath is NULL");
			finishActivity();
			return;
		}
		// 拷贝了图片文件，请调用方注意删除临时文件
		File tempFile = tv.athena.util.file.FileHelper.getTempFile(activity, "bmp_temp_name"+System.currentTimeMillis()+path.substring(path.lastIndexOf(".")));
		// The copy keeps the source's extension. For /sdcard/DCIM/a.png the name becomes
		// bmp_temp_name plus the current millis plus .png.
		String dstPath = tempFile.getAbsolutePath();
		if (tv.athena.util.file.FileHelper.copyFile(path, dstPath))
		{
			tempPath = dstPath;
		} else
		{
			tv.athena.klog.api.KLog.i("PhotoEditController","copy file not successful, onResult bmpPath = " + path);
			finishActivity();
			return;
		}

		Bitmap scaled = BitmapUtils.decodeBitmap(tempPath, true); // 这里将压缩后Bitmap提供给后续编辑。
		if (scaled != null)
		{
			cropView.setImageBitmap(scaled);
		} else
		{
			tv.athena.klog.api.KLog.i("PhotoEditController", "decodeSampledBitmapFile not successful, onResult bmpPath = " + path);
			// The copy is removed before finishing, because nothing else deletes it once decoding
			// fails.
			deleteTempImage();
			finishActivity();
		}
	}

	/**
	 * Clearing tempPath makes repeated calls do nothing. Retake, use, cancel and decode failure
	 * can each reach this method.
	 */
	public void deleteTempImage()
	{
		if (tempPath != null)
		{
			tv.athena.klog.api.KLog.d("PhotoEditController", "deleteTempImage path=" + tempPath);
			tv.athena.util.file.FileHelper.deleteFile(tempPath);
			tempPath = null;
		}
	}
}
