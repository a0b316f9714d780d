package tv.zalvatec.android.global.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.TreeMap;

import kr.co.nowcom.core.util.Logger;

/**
 * 이미지 동적 로딩 
 */
public class AsyncImageLoader {
	private static final String TAG = "AsyncImageLoader";
	
	protected Context context = null;
	/**
	 * At most five bitmaps are kept in memory.
	 */
	private final int maxMemoryCacheSize = 5;
	/**
	 * A TreeMap sorted by URL string, so eviction drops the alphabetically first URL, not the
	 * oldest one.
	 */
	private TreeMap memoryCache = null;
	
	public AsyncImageLoader(Context context) {
		super();
		this.context = context;
		memoryCache = new TreeMap();
	}
	
	// Clear memory & file cache.
	public void clearCache() {
		// memoryCache becomes null here; after that, saveBitmap writes only the file cache.
		memoryCache.clear();
		memoryCache = null;
		FileCache.clear(context);
	}
	
	/**
	 * 이미지를 로드함.
	 * 이때 캐시에서 가져오면 바로 반환, 그렇지 않은 경우는 null 을 반환함.
	 * 또한 외부 URL 로 부터 다운로드 받는 경우는 OnImageLoadedListener 를 이용해서 listener 에게 이미지 전달함.
	 * @param context	
	 * @param imageUrlString	다운로드 받을 이미지 URL
	 * @param isJPG			downloadBitmap 의 isJPG 로 전달
	 * @param listener			OnImageLoadedListener 구현 recall object
	 */
	public BitmapDrawable loadImage(final Context context, final String imageUrlString, boolean isJPG, final OnImageLoadedListener listener) {
		// A hit returns the drawable at once and the listener is not called. A miss returns null,
		// and the listener receives the image later.
		Bitmap bitmap = getCachedBitmap(context, imageUrlString);
		BitmapDrawable bitmapDrawable = null;
		
		if(bitmap != null) {
			Logger.debug(TAG, "Exist Image Cache!!!!!!!!");
			bitmapDrawable = new BitmapDrawable(bitmap);
		} else {
			/* Run a thread to download */
			final DrawableHandler handler = new DrawableHandler(this, listener, imageUrlString);
			// The handler above binds to the calling thread's Looper, so this must run on a thread
			// that has one, and the listener is called there.
			new ImageLoadThread(this, imageUrlString, isJPG, context, handler).start();
		}
		
		return bitmapDrawable;
	}
	
	/**
	 * 이미지를 로드함.
	 * 이때 캐시에서 가져오면 바로 반환, 그렇지 않은 경우는 null 을 반환함.
	 * 또한 외부 URL 로 부터 다운로드 받는 경우는 OnImageLoadedListener 를 이용해서 listener 에게 이미지 전달함.
	 * @param context
	 * @param imageUrlString	다운로드 받을 이미지 URL
	 * @param listener			OnImageLoadedListener 구현 recall object
	 * @param sampleSize		downloadSampledBitmap 의 inSampleSize 로 전달
	 * @param defaultDrawable	기본 Drawable
	 */
	public Drawable loadImageAsync(final Context context, final String imageUrlString, final OnImageLoadedListener listener, final int sampleSize, final Drawable defaultDrawable) {
		Bitmap bitmap = getCachedBitmap(context, imageUrlString);
		BitmapDrawable bitmapDrawable = null;

		if (bitmap != null) {
			Logger.debug(TAG, "Exist Image Cache!!!!!!!!");
			bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
		} else {
			/* Run a thread to download */
			final ImageCallbackHandler handler = new ImageCallbackHandler(this, listener, imageUrlString);
			final DrawableCacheRunnable downloadRunnable = new DrawableCacheRunnable(this, imageUrlString, sampleSize, context, defaultDrawable, handler);

			new Thread(downloadRunnable).start();
		}

		return bitmapDrawable;
	}
	
	/**
	 * 이미지를 로드함.
	 * 이때 캐시에서 가져오면 바로 반환, 그렇지 않은 경우는 null 을 반환함.
	 * 또한 외부 URL 로 부터 다운로드 받는 경우는 OnImageLoadedListener 를 이용해서 listener 에게 이미지 전달함.
	 * 너비, drawableId, inConfig 는 사용되지 않음.
	 * @param context
	 * @param imageUrlString	다운로드 받을 이미지 URL
	 * @param listener			OnImageLoadedListener 구현 recall object
	 * @param defaultDrawable	기본 Drawable
	 */
	public Drawable loadImageWithConfig(final Context context, final String imageUrlString, final OnImageLoadedListener listener, final int imageWidth, final int drawableId, final Bitmap.Config inConfig, Drawable defaultDrawable) {
		final Bitmap bitmap = getCachedBitmap(context, imageUrlString);
		BitmapDrawable bitmapDrawable = null;

		if (bitmap != null) {
			Logger.debug(TAG, "Exist Image Cache!!!!!!!!");
			bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
		} else {
			/* Run a thread to download */
			final ImageDeliveryHandler handler = new ImageDeliveryHandler(this, listener, imageUrlString);
			final Runnable runnable = new FallbackCacheRunnable(this, imageUrlString, context, defaultDrawable, handler);

			new Thread(runnable).start();
		}

		return bitmapDrawable;
	}

	/**
	 * 비트맵 객체를 메모리 캐쉬와 캐쉬 디렉토리에 저장
	 * @param context			컨텍스트 객체
	 * @param bitmap			비트맵 이미지
	 * @param imageUrlString	캐쉬 키로 사용할 이미지 URL
     */
	public void saveBitmap(Context context, Bitmap bitmap, String imageUrlString) {
		// memory cache
		if (memoryCache != null) {
			// Eviction runs before the key check, so re-saving a URL into a full cache still
			// removes an entry: with "a" to "e" cached, saving "c" again removes "a".
			if (memoryCache.size() >= maxMemoryCacheSize) {
				memoryCache.remove(memoryCache.firstKey());
			}	
			if (!memoryCache.containsKey(imageUrlString)) {
				memoryCache.put(imageUrlString, bitmap);
			}
		}

		// File cache
		FileOutputStream fos = null;
		File cacheDir = context.getCacheDir();
		
		// Files are named by the 32-character MD5 hex of the URL, so any URL maps to a flat file
		// name.
		File cacheFile = new File(cacheDir, md5(imageUrlString));
		try {
			if (cacheDir != null && cacheDir.isDirectory()) {
				fos = new FileOutputStream(cacheFile);
				
				try {
					// PNG is lossless, so the quality value 100 is ignored.
					bitmap.compress(CompressFormat.PNG, 100, fos);
				} catch(NullPointerException e) {
					Logger.error(TAG, "Exception : " + e.toString());
				}
			}
		} catch (FileNotFoundException e) {
			Logger.error(TAG, e.toString());
		} finally {
			try {
				fos.close();
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
     * 이미지 URL 로 부터 캐쉬된 비트맵을 반환함. 
     * 캐시가 존재하지 않는 경우 null 을 반환함.
	 * @param context			컨텍스트 객체
	 * @param imageUrlString	이미지 URL 문자열
     */
	public Bitmap getCachedBitmap(Context context, String imageUrlString) {
		Bitmap bitmap = null;
		
		// memory cache
		if (memoryCache != null && memoryCache.containsKey(imageUrlString)) {
			bitmap = (Bitmap) memoryCache.get(imageUrlString);
		} else { // file cache
			try {
				File cacheDir = context.getCacheDir();
				File cacheFile = new File(cacheDir, md5(imageUrlString));
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				File file = new File(cacheFile.getPath());
	        	if(file.exists()) {
	        		return BitmapFactory.decodeFile(cacheFile.getPath(), options);
	        	}
			} catch(Exception ex) {
				Logger.error(TAG, "===>" + ex.getMessage());
			}
		}
		
		return bitmap;
	}

	/**
	 * 캐쉬된 이미지를 지정한 inSampleSize 로 디코딩
	 * @param imageUrlString
     * @param sampleSize
     */
	public Bitmap decodeCachedFile(Context context, String imageUrlString, int sampleSize) {
		Bitmap bitmap = null;

		try {
			File cacheDir = context.getCacheDir();
			File cacheFile = new File(cacheDir, md5(imageUrlString));

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A value of 4 decodes at a quarter of the width and height; a missing file gives
			// null.
			options.inSampleSize = sampleSize;
			bitmap = BitmapFactory.decodeFile(cacheFile.getPath(), options);
		} catch(Exception ex) {
			Logger.error(TAG, "===>" + ex.getMessage());
		}

		return bitmap;
	}

	/**
	 * 이미지 URL 로 부터 이미지 데이터를 다운로드 받음. 
	 * 이때 isJPG 가 true 인 경우 skip 을 보정한 스트림으로 디코딩함.
	 * @param imageUrlString 이미지 URL 문자열
	 * @param isJPG      		true 인경우 skip 보정 스트림으로 디코딩, false 인경우 그대로 디코딩 함.
     */
	public Bitmap downloadBitmap(String imageUrlString, boolean isJPG) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL url = new URL(imageUrlString);
			is = url.openStream();
			Logger.debug(TAG, "success~~~loadImageFromUrl===>" + is);

		} catch(IOException ie) {
			ie.printStackTrace();
			Logger.debug(TAG, "fail~~~loadImageFromUrl");
			return bitmap;
		}

		if(isJPG) {
			Logger.debug(TAG, "this is JPG~~!!!!!");
			// The JPG path wraps the stream so that skip requests are fully honoured.
			bitmap = BitmapFactory.decodeStream(new ForceSkipInputStream(is));
		} else {
			bitmap = BitmapFactory.decodeStream(is);
		}

		closeStream(is);
		Logger.debug(TAG, "BITMAP!!@@@@@@"+bitmap);

		return bitmap;
	}

	public Bitmap downloadSampledBitmap(String imageUrlString, int sampleSize) {
		InputStream is = null;
		try {
			URL url = new URL(imageUrlString);
			is = url.openStream();
		} catch (IOException ie) {

		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A value of 2 halves each dimension of the decoded image.
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
		closeStream(is);

		return bitmap;
	}

	private void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	public static String md5(String s) {
	    MessageDigest digest = null;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// getBytes uses the platform default charset.
		digest.update(s.getBytes());
	    byte[] messageDigest = digest.digest();
	    StringBuffer hexString = new StringBuffer();
	    // Masking with 0xFF keeps negative bytes as two hex digits: byte -1 becomes "ff", and 16
	    // bytes make 32 characters.
	    for (int i=0; i<messageDigest.length; i++)
	        hexString.append(String.format("%02x", 0xFF & messageDigest[i]));

	    return hexString.toString();
	}
	
	/**
	 * FilterInputStream.skip may skip fewer bytes than asked. This version loops until the full
	 * count is reached or the stream skips nothing.
	 */
	private class ForceSkipInputStream extends FilterInputStream {
		protected  ForceSkipInputStream( InputStream in ) {
			super(in);
		}
		
        public long skip(long skipCount) throws IOException
        {
            long realSkip = 0;
            long newSkip = 0;

            while (realSkip < skipCount)
            {
                // Example: skip(1000) where the wrapped stream returns 512 and then 488 yields
                // 1000.
                newSkip = in.skip(skipCount - realSkip);
                if (newSkip == 0) break;

                realSkip += newSkip;
            }
            return realSkip;
        }
	}

	/**
	 * 외부 URL로부터 다운로드 받아서 listener에 delegate 해주는 역할을 함.
	 */
	public interface OnImageLoadedListener {
		/**
		 * listener에서 구현되어야 할 메소드.
		 * 이미지 로딩이 완료된 후에 호출되어 Drawable을 넘겨줌.
		 * @param bitmap
		 * @param imageUrlString
		 */
		public void onImageLoaded(Drawable bitmap, String imageUrlString);
	}
}
