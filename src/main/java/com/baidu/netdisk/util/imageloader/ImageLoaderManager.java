/*
 * Wraps the Universal Image Loader singleton. init configures the loader once and creates a
 * ThumbnailUrlBuilder. The display and preload methods turn a path, resource id or size type into
 * a loader URI and pass it on with per-call options. init must run first, because every thumbnail
 * method dereferences the builder it creates. Remote fetches go through NetworkImageDownloader,
 * and all calls share the one process-wide ImageLoader and its caches.
 */
package com.baidu.netdisk.util.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 统一处理图片加载操作。
 */
public class ImageLoaderManager {

	/**
	 * Volatile so that the double-checked locking in getInstance never exposes a half-built
	 * instance to another thread.
	 */
	private static volatile ImageLoaderManager instance;

	private ThumbnailUrlBuilder thumbnailUrlBuilder;

	/**
	 * Creates the single instance lazily; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static ImageLoaderManager getInstance() {
		if (instance == null) {
			synchronized (ImageLoaderManager.class) {
				if (instance == null) {
					instance = new ImageLoaderManager();
				}
			}
		}
		return instance;
	}

	private ImageLoaderManager() {
	}

	/**
	 * 初始化缩略图加载相关类。
	 */
	public void init(Context context) {
		// Sets three loader threads at priority NORM_PRIORITY - 2, which is 3, and gives the
		// memory cache 12 percent of the app's memory. The disc cache holds 20 * 1024 * 1024 =
		// 20971520 bytes, with file names taken from the MD5 of the URI. Memory keeps one decoded
		// size per image, and network fetches use the custom downloader.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.memoryCacheSizePercentage(12)
				.discCacheSize(20 * 1024 * 1024)
				.denyCacheImageMultipleSizesInMemory()
				.imageDownloader(new NetworkImageDownloader(context))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.build();
		// init must run before any display or preload call, or thumbnailUrlBuilder is still null.
		ImageLoader.getInstance().init(config);
		// A repeated init keeps the first builder, so sizes stay based on the first context's
		// display metrics.
		if (thumbnailUrlBuilder == null) {
			thumbnailUrlBuilder = new ThumbnailUrlBuilder(context);
		}
	}

	/**
	 * 显示缩略图。
	 * 
	 * @param imagePath 图片路径
	 * @param isLocal true：图片的本地路径、false：图片的服务器路径。
	 */
	public void displayThumbnail(String imagePath, boolean isLocal,
			int stubImage, int emptyUriImage, int errorImage, boolean cached,
			ThumbnailSizeType type, ImageView imageView,
			ImageLoadingListener imageLoadingListener) {
		// Local paths become file URIs and ignore type. Remote paths become server thumbnail URLs
		// that carry the size key for type. A null path gives a null uri.
		String uri = thumbnailUrlBuilder.buildThumbnailUri(imagePath, isLocal,
				type);
		displayImageWithOptions(uri, stubImage, emptyUriImage, errorImage,
				cached, type, imageView, imageLoadingListener);
	}

	/**
	 * 显示图片。
	 * 
	 * @param uri 图片路径
	 */
	public void displayImageWithOptions(String uri, int stubImage,
			int emptyUriImage, int errorImage, boolean cached,
			ThumbnailSizeType type, ImageView imageView,
			ImageLoadingListener imageLoadingListener) {
		// The cached flag turns memory and disc caching on or off together, and RGB_565 decodes at
		// 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(stubImage).showImageForEmptyUri(emptyUriImage)
				.showImageOnFail(errorImage).cacheInMemory(cached)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(cached)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				imageLoadingListener);
	}

	/**
	 * 显示缩略图。
	 * 
	 * @param imagePath 图片路径
	 * @param type 缩略图类型
	 */
	public void displayStubThumbnail(String imagePath, ThumbnailSizeType type,
			ImageView imageView, int stubImage,
			ImageLoadingListener imageLoadingListener) {
		// The path is always treated as a local file, so type does not change the URI, and only
		// memory caching is on.
		String uri = thumbnailUrlBuilder
				.buildThumbnailUri(imagePath, true, type);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(stubImage).cacheInMemory(true).cacheOnDisc(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				imageLoadingListener);
	}

	/**
	 * 显示图片。
	 * 
	 * @param resource 图片资源
	 */
	public void displayResourceThumbnail(int resource, int stubImage,
			ThumbnailSizeType type, ImageView imageView,
			ImageLoadingListener imageLoadingListener) {
		String uri = thumbnailUrlBuilder.buildResourceUri(resource, type);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(stubImage).cacheInMemory(true).cacheOnDisc(false)
				.build();
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				imageLoadingListener);
	}

	/**
	 * 预加载图片，用于、网络图片加载操作。
	 * 
	 * @param path 图片路径
	 * @param taskId 任务id
	 * @param imageLoadingListener 加载结果监听器
	 */
	public void preloadFullScreenImage(String path, int taskId,
			ImageLoadingListener imageLoadingListener) {
		String uri = thumbnailUrlBuilder.buildThumbnailUri(path, false,
				ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
		// 下载图片需要指定目标图片大小
		ImageSize imageSize = thumbnailUrlBuilder
				.getImageSize(ThumbnailSizeType.FULL_SCREEN_THUMBNAIL_SIZE);
		// loadImage decodes to the given screen size without any ImageView, so the bitmap reaches
		// the caller only through the listener.
		ImageLoader.getInstance().loadImage(uri, imageSize,
				imageLoadingListener);
	}

	public void displayImage(String path, ImageView imageView,
			DisplayImageOptions options,
			ImageLoadingListener imageLoadingListener) {
		ImageLoader.getInstance().displayImage(path, imageView, options,
				imageLoadingListener);
	}

	public void clearMemoryCache() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void clearDiscCache() {
		ImageLoader.getInstance().clearDiscCache();
	}
}
