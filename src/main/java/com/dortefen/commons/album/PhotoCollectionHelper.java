/*
 * Queries the device's MediaStore images and the file system to build a list of album folders,
 * load photos a page at a time with the newest first, and list the image files in given
 * directories. The loaders returning an Observable do their work inside an Rx operator, so nothing
 * runs until someone subscribes. The paged loader and the directory loader move that work to the
 * io scheduler and deliver results on the main thread. The folder loader runs on whatever thread
 * subscribes. A separate static list, set by storeAlbumsDataList and read by getAlbumsByFolderName
 * until recycle drops it, lets screens share the current album's paths.
 */
package com.dortefen.commons.album;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 描述：相册工具类<br>
 */
public class PhotoCollectionHelper {

	private static final String TAG = PhotoCollectionHelper.class.getName();
	public static final String ALL_PHOTO = "所有照片";
	/**
	 * Captured once when the class is initialized, so AppEnv.mAppContext must already be set
	 * before this class is first used; otherwise the query calls below run on a null context and
	 * throw.
	 */
	private static final Context mContext = AppEnv.mAppContext;
	public static final int PAGE_SIZE = 200;
	private static List<String> mCurAlbumList;
	/**
	 * Last path segment of the system album directory. For DCIM/Camera this is Camera, spelled as
	 * on disk; with no camera folder it is DCIM.
	 */
	public static final String CAMERA;

	static {
		// Runs when the class is first initialized and reads external storage at that moment.
		String path = getSystemAlbumDir();
		CAMERA = path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * 检索图片路径
	 */
	public static Observable<List<PicFolderItem>> loadAlbumFolders() {
		// Wrapping the work in flatMap over just("") defers the query, so the cursor is opened
		// only when someone subscribes.
		return Observable.just("").flatMap(new Func1<String, Observable<List<PicFolderItem>>>() {

			@Override
			public Observable<List<PicFolderItem>> call(String s) {
				String[] columns = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
				// Sorting by DATE_TAKEN descending means the first row seen for each folder is its
				// newest image, and that image becomes the folder's cover.
				Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
						MediaStore.Images.Media.DATE_TAKEN + " DESC ");
				List<PicFolderItem> picFolderItemList = new ArrayList<PicFolderItem>();
				try {
					if (cursor != null) {
						PicFolderItem allPicFolderItem;
						HashSet<String> albumPaths;
						albumPaths = new HashSet<String>();
						allPicFolderItem = new PicFolderItem();
						// The all-photos entry counts every MediaStore row. The per-folder counts
						// below come from directory listings instead.
						allPicFolderItem.count = cursor.getCount();
						allPicFolderItem.name = ALL_PHOTO;
						picFolderItemList.add(allPicFolderItem);
						while (cursor.moveToNext()) {
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							String folderName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
							// Only the first row sets this cover, which is the newest image
							// overall.
							if (TextUtils.isEmpty(allPicFolderItem.coverImagePath)) {
								allPicFolderItem.coverImagePath = path;
							}
							File folderFile = new File(path).getParentFile();
							if (folderFile == null) {
								continue;
							}
							String albumAbsolutePath = folderFile.getAbsolutePath();
							// Each parent directory is handled once. Its count already comes from
							// a full listing, so later rows from the same directory add nothing.
							if (albumPaths.contains(albumAbsolutePath)) {
								continue;
							} else {
								albumPaths.add(albumAbsolutePath);
							}
							boolean isAddNew = true;
							PicFolderItem picFolder = null;
							// Entries are merged by bucket display name. Two directories with the
							// same name share one entry, which keeps both paths and the sum of
							// their counts.
							for (PicFolderItem folder : picFolderItemList) {
								if (folder.name.equals(folderName)) {
									isAddNew = false;
									folder.addParentPath(albumAbsolutePath);
									picFolder = folder;
									break;
								}
							}
							if (isAddNew) {
								picFolder = new PicFolderItem();
								picFolder.coverImagePath = path;
								picFolder.name = folderName;
								picFolder.addParentPath(albumAbsolutePath);
							}
							int size = 0;
							// Counts files whose names end in .jpg, .png or .jpeg. endsWith is
							// case-sensitive, so the match is too.
							String[] names = folderFile.list(new FilenameFilter() {
								public boolean accept(File dir, String filename) {
									if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
										return true;
									}
									return false;
								}
							});
							size = names != null ? names.length : 0;
							picFolder.count += size;
							// A new entry is added only if its directory held at least one
							// matching file. A merged entry is already in the list.
							if (!picFolderItemList.contains(picFolder) && size > 0) {
								picFolderItemList.add(picFolder);
							}
						}
					}
				} catch (Exception e) {
					// Any exception is logged, and the list built up to that point is still
					// emitted.
					LOGGER.e(TAG, e.toString());
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return Observable.just(picFolderItemList);
			}
		});

	}

	/**
	 * 加载分页图片数据
	 */
	public static Observable<PicFolderItem> loadAlbumsByPage(String albumPath, final int pageIndex) {
		return Observable.just(albumPath).map(new Func1<String, PicFolderItem>() {
			@Override
			public PicFolderItem call(String path) {
				PicFolderItem allPicFolderItem = new PicFolderItem();
				String[] columns = new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
				// LIMIT and OFFSET are appended to the sort string. For example, pageIndex 2 gives
				// limit 200 offset 400.
				String order = MediaStore.Images.Media.DATE_TAKEN + " DESC limit " + PAGE_SIZE + " offset " + pageIndex * PAGE_SIZE;
				String selection = null;
				String[] selectionArgs = null;
				// ALL_PHOTO means no filter. Any other value is bound as an argument and matched
				// against the bucket display name, not a file path.
				if (!ALL_PHOTO.equals(path)) {
					selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ? ";
					selectionArgs = new String[] { path };
				}
				Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, selection, selectionArgs, order);
				try {
					if (cursor != null) {
						String picPath;
						while (cursor.moveToNext()) {
							picPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							allPicFolderItem.imagePathList.add(picPath);
						}
					}
				} catch (Exception e) {
					LOGGER.e(TAG, e.toString());
				} finally {
					if (cursor != null)
						cursor.close();
				}
				// Only imagePathList is filled. A page past the end yields an empty list.
				return allPicFolderItem;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Lists the image files directly inside each given directory and emits their absolute paths,
	 * most recently modified first. Directories that list() cannot read are skipped, and a null
	 * array gives an empty list.
	 */
	public static Observable<List<String>> loadAlbumsByDirs(String... dirs) {
		return Observable.just(dirs).map(new Func1<String[], List<String>>() {

			@Override
			public List<String> call(String[] filePaths) {
				List<String> filePathList = new ArrayList<String>();
				if (null != filePaths) {
					for (String filePath : filePaths) {
						String[] names = new File(filePath).list(new FilenameFilter() {
							@Override
							public boolean accept(File dir, String filename) {
								if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
									return true;
								}
								return false;
							}
						});
						if (names != null) {
							for (String name : names) {
								filePathList.add(new File(filePath, name).getAbsolutePath());
							}
						}
					}
				}
				return filePathList;
			}
		}).map(new Func1<List<String>, List<String>>() {
			@Override
			public List<String> call(List<String> filePathList) {
				// Sorts descending by lastModified. A file that no longer exists reports 0, so it
				// sorts last.
				Collections.sort(filePathList, new Comparator<String>() {

					@Override
					public int compare(String file1, String file2) {
						Long lastModifyTimeFile1 = new File(file1).lastModified();
						Long lastModifyTimeFile2 = new File(file2).lastModified();
						return lastModifyTimeFile2.compareTo(lastModifyTimeFile1);
					}
				});
				return filePathList;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Stores the reference itself, not a copy; recycle later clears this same list object.
	 */
	public static void storeAlbumsDataList(List<String> pathList) {
		mCurAlbumList = pathList;
	}

	public static List<String> getAlbumsByFolderName() {
		return getAlbumsByFolderName(0);
	}

	/**
	 * Returns a subList view backed by the stored list, so changes to either one show in the
	 * other.
	 */
	public static List<String> getAlbumsByFolderName(int fromIndex) {
		if (mCurAlbumList != null) {
			return mCurAlbumList.size() > fromIndex ? mCurAlbumList.subList(fromIndex, mCurAlbumList.size()) : mCurAlbumList;
		} else {
			return new ArrayList<String>();
		}
	}

	/**
	 * Clears the list before dropping the reference, so anyone still holding the list passed to
	 * storeAlbumsDataList sees it emptied.
	 */
	public static void recycle() {
		if (null != mCurAlbumList) {
			mCurAlbumList.clear();
			mCurAlbumList = null;
		}
	}

	/**
	 * 返回系统相册目录：DCIM下存在camera目录时返回该目录，否则返回DCIM目录
	 */
	public static String getSystemAlbumDir() {
		String basePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		// Matches a DCIM entry named camera in any letter case. If several match, the first one
		// that list() returns is used.
		String[] names = new File(basePath).list(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				if ("camera".equalsIgnoreCase(filename)) {
					return true;
				}
				return false;
			}
		});

		if (names != null && names.length > 0) {
			basePath = basePath + "/" + names[0];
		}
		return basePath;
	}
}
