/*
 * Collects static helpers for a camera app: it builds output paths for new photos, videos and
 * panorama frames, then scans those folders to count, list and sort the saved media, newest first,
 * by a number read from each file name. Picture and video sizes come from the default shared
 * preferences and are checked against the sizes CameraEngine.s() returns, with 1280x720 as the
 * fallback. The other methods build MyItem lists for the shoot-mode, mode, settings, scene, follow
 * and main menus, marking the chosen row from preferences, arguments or CameraEngine state. The
 * static file lists and the preferences field are shared by every caller and are rewritten on each
 * load.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.ixnono.magicfilter.camera.CameraEngine;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;
import com.ixnono.magicfilter.utils.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.io.MediaScanner;
import utils.string.MD5;
import utils.sys.TimeUtil;

/**
 * Camera constants and helpers for the media files and the setting menus.
 */
public class CameraConstants{
	/**
	 * Shared by every menu builder that reassigns it; each such method fetches the default
	 * preferences again before reading, so it never relies on an earlier call.
	 */
	private static SharedPreferences preferences;

	/**
	 * Six entries with a trailing 0; wideHorizontalOffsets below holds nine, in evenly spaced
	 * steps of 350 and again ending in 0.
	 */
	public static final int[] horizontalOffsets = {
		-700, -350, 0, 350, 700, 0
	};

	public static final int[] wideHorizontalOffsets = {
		-1225, -875, -525, -175, 175, 525, 875, 1225, 0
	};

	/**
	 * Read index by index with tiltOffsets, the two ten-entry tables give every pairing of the
	 * three roll values with the three tilt values, in groups of three, followed by a final (0, 0)
	 * pair.
	 */
	public static final int[] rollAngles = {
		-180, -180, -180, 0, 0, 0, 180, 180, 180, 0
	};

	public static final int[] tiltOffsets = {
		-300, 0, 300, -300, 0, 300, -300, 0, 300, 0
	};
	

	/**
	 * Shared results of loadPictureFiles and loadVideoFiles; each load clears and refills the same
	 * list, so a caller holding the returned reference sees it change on the next load.
	 */
	public static ArrayList<String> pictureFiles = new ArrayList <String> ();
	public static ArrayList<String> videoFiles = new ArrayList <String> ();

	/**
	 * Read only by mapIndex, where the value 4 selects the alternative mapping; any other value,
	 * including this default of 5, uses the general branch.
	 */
	public static int layoutMode = 5;
	/**
	 * Twenty filters with NONE at index 0, so index 0 means no effect.
	 */
	public static final MagicFilterType[] magicFilters={
		MagicFilterType.NONE,
		MagicFilterType.AMARO,
		MagicFilterType.BRANNAN,
		MagicFilterType.BROOKLYN,
		MagicFilterType.EARLYBIRD,
		MagicFilterType.FREUD,
		MagicFilterType.HEFE,
		MagicFilterType.HUDSON,
		MagicFilterType.INKWELL,
		MagicFilterType.KEVIN,
		MagicFilterType.N1977,
		MagicFilterType.NASHVILLE,
		MagicFilterType.PIXAR,
		MagicFilterType.RISE,
		MagicFilterType.SIERRA,
		MagicFilterType.SUTRO,
		MagicFilterType.TOASTER2,
		MagicFilterType.VALENCIA,
		MagicFilterType.WALDEN,
		MagicFilterType.XPROII
	};

	public static void setLayoutMode(int mode) {
		layoutMode = mode;
	}

	/**
	 * Turns a zero-based position into a one-based slot number and skips some slots. With
	 * layoutMode 4: 0→1, 1→3, 2→4, 3→6, so slots 2 and 5 are never returned. Otherwise 0–3 map to
	 * 1–4 and 4→6, 5→7, skipping slot 5.
	 */
	public static int mapIndex(int i) {
		if (layoutMode == 4) {
			if (i > 2) {
				return i + 3;
			} else if (i > 0) {
				return i + 2;
			} else {
				return i + 1;
			}
		} else {
			if (i > 3) {
				return i + 2;
			}
		}
		return i + 1;
	}


	/**
	 * Counts images in the root media folder and its pano subfolder, the two entries that
	 * getOutputDirs(2) returns, and creates both folders if they are missing.
	 */
	public static int countPictures() {
		int fileCount = 0;
		String[] dirs = getOutputDirs(2);
		for (String dir : dirs) {
			File fileDir = new File(dir);
			File[] files = fileDir.listFiles();
			// If either folder cannot be listed, the method returns 0 at once, discarding any
			// matches already counted from the other folder.
			if (files == null) return 0;
			for (File f : files) {
				if (f.isFile()) {
					int dotPosition = f.getPath().lastIndexOf(".");
					if (dotPosition > 0) {
						// Only names of the form created by createOutputFilePath count, three
						// parts when split on underscores and starting with "20"; the extension
						// check ignores case.
						if (f.getName().split("_").length == 3 && f.getName().startsWith("20")) {
							String extension = f.getPath().substring(dotPosition);
							if (extension.toLowerCase().equals(".jpg")
								|| extension.toLowerCase().equals(".jpeg")
								|| extension.toLowerCase().equals(".bmp")
								|| extension.toLowerCase().equals(".png")
								|| extension.toLowerCase().equals(".gif")) {
								fileCount++;
							}
						}

					}
				}
			}
		}
		return fileCount;
	}



	/**
	 * Counts .mp4 files in the root media folder only (getOutputDirs(1)); the pano subfolder is
	 * not searched for videos.
	 */
	public static int countVideos() {
		int fileCount = 0;
		String[] dirs = getOutputDirs(1);
		for (String dir : dirs) {
			File fileDir = new File(dir);

			File[] files = fileDir.listFiles();
			if (files == null) return 0;
			for (File f : files) {
				// The ".mp4" test is case-sensitive, unlike the image checks, and no isFile test
				// is made.
				if (f.getName().split("_").length == 3 && f.getName().startsWith("20")) {
					if (f.getPath().endsWith(".mp4")) {
						int dotPosition = f.getPath().lastIndexOf(".");
						if (dotPosition > 0) {
							fileCount++;
						}
					}
				}
			}
		}
		return fileCount;
	}

	/**
	 * Rebuilds the shared pictureFiles list from the root and pano folders using the same filter
	 * as countPictures, then sorts it newest first.
	 */
	public static ArrayList<String> loadPictureFiles() {
		pictureFiles.clear();
		String[] dirs = getOutputDirs(2);
		for (String dir : dirs) {
			File fileDir = new File(dir);
			File[] files = fileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.isFile()) {
						int dotPosition = f.getPath().lastIndexOf(".");
						int slashPosition = f.getPath().lastIndexOf("/");
						if (dotPosition > 0) {
							if (f.getName().split("_").length == 3 && f.getName().startsWith("20")) {
								int startPosition = slashPosition + 1;
								String fileName = f.getPath().substring(startPosition, dotPosition);
								String extension = f.getPath().substring(dotPosition);
								if (extension.toLowerCase().equals(".jpg")
									|| extension.toLowerCase().equals(".jpeg")
									|| extension.toLowerCase().equals(".bmp")
									|| extension.toLowerCase().equals(".png")
									|| extension.toLowerCase().equals(".gif")) {
									pictureFiles.add(f.getPath());
								}
							}
						}
					}
				}
			}
		}
		try {
			// Any exception thrown while comparing, such as a name part too short for substring(0,
			// 6) or not numeric, is caught and printed, and the list is returned as the sort left
			// it.
			Collections.sort(pictureFiles, new  Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						// Logs every comparison, so large folders produce many log lines.
						Log.i("Collections", "compare: " + lhs + ":" + rhs);

						String[]  s1 = new File(lhs).getName().split("_");
						String[]  s2 = new File(rhs).getName().split("_");
						// The sort key joins the first name part with the first six characters of
						// the second and parses the result as a number; for
						// "20111_222333444_abcdefg.jpg" the key is 20111222333. Names starting
						// with "JCR" use parts two and three instead. Comparing b to a sorts in
						// descending order, so the largest key comes first.
						Long a = Long.valueOf((new File(lhs).getName().startsWith("JCR") ? s1[1] + s1[2].substring(0, 6) : s1[0] + s1[1].substring(0, 6)));
						Long b = Long.valueOf((new File(rhs).getName().startsWith("JCR") ? s2[1] + s2[2].substring(0, 6) : s2[0] + s2[1].substring(0, 6)));
						return b.compareTo(a);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return CameraConstants.pictureFiles;
	}


	/**
	 * Returns the path of a new media file without creating the file itself; mediaType 1 is a root
	 * .jpg, 2 a root .mp4, 3 a .jpg in pano, 4 a root .avi and 5 a .jpg in panoTemp. Any other
	 * type, or a folder that cannot be created, gives null.
	 */
	public static String createOutputFilePath(int mediaType) {
		File mediaStorageDir = new File(TextureMovieEncoder.a);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.i("", "getNewOutputMediaFile: " + TextureMovieEncoder.a + "  null");
				return null;
			}
		}

		// Create a media file name
		String timeStamp = TimeUtil.formatTime(System.currentTimeMillis());
		File mediaFile;
		if (mediaType == 1) {
			// The name is a formatted timestamp plus the first seven characters of an MD5 digest
			// of the current millisecond count. The loaders keep only names that split into three
			// parts on underscores and start with "20", so the timestamp format and this suffix
			// must together produce that shape.
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
								timeStamp + "_" +
								MD5.digestString(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg");


		} else if (mediaType == 2) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
								timeStamp + "_" +
								MD5.digestString(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".mp4");
		} else if (mediaType == 3) {
			// Panorama results go into a pano subfolder, which getOutputDirs(2) includes when
			// pictures are listed and counted.
			mediaStorageDir = new File(mediaStorageDir.getPath() + File.separator + "pano");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
								timeStamp + "_" +
								MD5.digestString(String.valueOf(System.currentTimeMillis())).substring(0, 7)
								+ ".jpg");
		} else if (mediaType == 4) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
								timeStamp + "_" +
								MD5.digestString(String.valueOf(System.currentTimeMillis())).substring(0, 7)
								+ ".avi");
		} else if (mediaType == 5) {
			// panoTemp is separate from pano and is read by getPanoTempImages and getPanoramaPath,
			// so the photos of individual panorama steps stay out of the picture list.
			mediaStorageDir = new File(mediaStorageDir.getPath() + File.separator + "panoTemp");
			if (!mediaStorageDir.exists()) {
				if (!mediaStorageDir.mkdirs()) {
					return null;
				}
			}
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
								timeStamp + "_" +
								MD5.digestString(String.valueOf(System.currentTimeMillis())).substring(0, 7)
								+ ".jpg");
		} else {
			return null;
		}

		return mediaFile.getPath();
	}

	/**
	 * The type argument is also the length of the result: 1 returns only the root folder and 2
	 * adds the pano subfolder. Any value below 1 fails on the first store, and values above 2
	 * leave the extra entries null. Missing folders are created as a side effect.
	 */
	public static String[] getOutputDirs(int type) {
		String[] dirs = new String[type];
		File mediaStorageDir = new File(TextureMovieEncoder.a);
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		dirs[0] = mediaStorageDir.getPath();
		if (type == 1) return dirs;
		File panoDir = new File(mediaStorageDir + File.separator + "pano");
		if (!panoDir.exists()) {
			panoDir.mkdirs();
		}
		dirs[1] = panoDir.getPath();
		return dirs;
	}

	public static String getDefaultVideoSize () {
		return "1280x720";
	}

	/**
	 * Mode 1 reads the stored picture size and any other mode reads the stored video size, each
	 * for the front or the back camera. The stored string must have the form "WIDTHxHEIGHT"; a
	 * size not found among the supported sizes is replaced by the 1280x720 default, and this
	 * applies to picture sizes as well.
	 */
	public static Size getCaptureSize(int mode, Context context, boolean selfTimeCameraFocused) {
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		String sizeString = "1920x1080";
		// For video, getString is given a non-null default, so the null branches never run and an
		// unset value yields "1280x720".
		switch (mode) {
			case 1:
				if (selfTimeCameraFocused) {
					if (sharedPreferences.getString("front_picture_size", null) == null) {
						sizeString = "1920x1080";
					} else {
						sizeString = sharedPreferences.getString("front_picture_size", null);
					}
				} else {
					if (sharedPreferences.getString("back_picture_size", null) == null) {
						sizeString = "1920x1080";
					} else {
						sizeString = sharedPreferences.getString("back_picture_size", null);
					}
				}
				break;
			default:
				//video
				if (selfTimeCameraFocused) {
					if (sharedPreferences.getString("front_video_size", getDefaultVideoSize()) == null) {
						sizeString = "1920x1080";
					} else {
						sizeString = sharedPreferences.getString("front_video_size", getDefaultVideoSize());
					}
				} else {
					if (sharedPreferences.getString("back_video_size", getDefaultVideoSize()) == null) {
						sizeString = "1920x1080";
					} else {
						sizeString = sharedPreferences.getString("back_video_size", getDefaultVideoSize());
					}
				}
		}
		// For example, a stored "1080x1920" passes when the list holds 1920x1080, because
		// isSupportedVideoSize accepts either orientation; the returned Size keeps the orientation
		// of the stored string.
		if (!isSupportedVideoSize(sizeString)) {
			sizeString = getDefaultVideoSize();
		}
		String[] sizeParts = sizeString.split("x");
		int width = Integer.parseInt(sizeParts[0]);
		int height = Integer.parseInt(sizeParts[1]);
		return new Size(width, height);
	}

	/**
	 * Matches when the two numbers equal b() and a() of any listed size, in either order. A string
	 * without an "x" throws an ArrayIndexOutOfBoundsException, and a non-numeric part throws a
	 * NumberFormatException.
	 */
	private static boolean isSupportedVideoSize(String sizeString) {
		String[] sizeParts = sizeString.split("x");
		for (Size size : CameraEngine.s()) {
			if (Integer.parseInt(sizeParts[0]) == size.b()
				&& Integer.parseInt(sizeParts[1]) == size.a()) {
				return true;
			} else if (Integer.parseInt(sizeParts[1]) == size.b()
				&& Integer.parseInt(sizeParts[0]) == size.a()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Unlike getCaptureSize, the stored size is not checked against the supported list, so a size
	 * saved on another device is shown as it is.
	 */
	public static String getVideoSizeLabel(Context context, boolean selfTimeCameraFocused) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String videoSizeString = "1280x720";
		if (selfTimeCameraFocused) {
			if (preferences.getString("front_video_size", null) != null) {
				videoSizeString = preferences.getString("front_video_size", getDefaultVideoSize());
			}
		} else {
			if (preferences.getString("back_video_size", null) != null) {
				videoSizeString = preferences.getString("back_video_size", getDefaultVideoSize());
			}
		}
		// With nothing stored the label is "1280x720  30fps", with two spaces before the frame
		// rate; the rate is always fixed text.
		return videoSizeString + "  30fps";
	}


	/**
	 * Keys fall into groups by tens, 0–3, 10–12 and 20–21, and any other key returns 0, which is
	 * no resource id.
	 */
	public static int getSelectIconRes(int key) {
		switch (key) {
			default:
				return 0;
			case 0:
				return R.drawable.icon_danpai;
			case 1:
				return R.drawable.icon_select_danpai_2s;
			case 2:
				return R.drawable.icon_select_danpai_5s50;
			case 3:
				return R.drawable.icon_select_danpai_10s50;
			case 10:
				return R.drawable.icon_select_180;
			case 11:
				return R.drawable.icon_select_330;
			case 12:
				return R.drawable.icon_select_33;
			case 20:
				return R.drawable.icon_select_cbg_cdyx;
			case 21:
				return R.drawable.icon_select_cbg_gg;
		}
	}

	/**
	 * Keys 0–3 give the icons of the four video modes in the order getModeItems(…, 1) lists them;
	 * any other key returns 0.
	 */
	public static int getVideoIconRes(int key) {
		switch (key) {
			default:
				return 0;
			case 0:
				return R.drawable.video_icon_select_normal;
			case 1:
				return R.drawable.video_icon_select_slo;
			case 2:
				return R.drawable.video_icon_select_ysvideo;
			case 3:
				return R.drawable.video_icon_select_ysmove;
		}
	}


	/**
	 * Hands each path to the MediaScanner singleton one at a time, in list order.
	 */
	public static void scanMediaFiles(Context context, List<String> imageFiles) {
		int length = imageFiles.size();
		for (int i = 0; i < length; i++) {
			MediaScanner.getInstance(context).scanFile(imageFiles.get(i));
		}
	}


	public static String getConfigFileName(String productName) {
		return productName + ".cfg";

	}

	/**
	 * The prefix uses "/" while the later joins use File.separator; on Android both are "/".
	 * Example: product "P", version "1" gives "./firmware/P/1/".
	 */
	public static String getFirmwareDir(String productName, String version) {
		return "./firmware/" + productName + File.separator + version + File.separator;
	}

	/**
	 * The index is formatted as at least two lowercase hex digits: 10 gives "firmware_0a.enc", 255
	 * gives "firmware_ff.enc", and 256 gives "firmware_100.enc".
	 */
	public static String getEncFileName(int i) {
		return "firmware" + String.format("_%02x", i) + ".enc";


	}

	public static String getFirmwareFilePath(String productName, String version, String fileName) {
		return "./firmware/" + productName + File.separator + version + File.separator + fileName;
	}



	/**
	 * A null or empty list returns false. Otherwise a size matches by equals, by the same a() and
	 * b(), or by a() and b() swapped, so 1080x1920 matches a listed 1920x1080.
	 */
	public static boolean containsSize(List<Size> supportedSizes, Size size) {
		if (supportedSizes != null && supportedSizes.size() > 0) {
			for (Size s : supportedSizes) {
				if (s.equals(size)) {
					return true;
				} else if (s.b() == size.b() && s.a() == size.a()) {
					return true;
				} else if (s.b() == size.a() && s.a() == size.b()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Layouts 0, 1 and 2 each yield four items, with blank items padding layouts 1 and 2 up to
	 * four; the first item is the one preselected. Any other layout returns an empty list. The
	 * layoutMode parameter hides the static field of the same name.
	 */
	public static List<MyItem> getShootModeItems(Activity activity, int layoutMode) {
		List<MyItem> list = new ArrayList<>();
		switch (layoutMode) {
			case 2:
				MyItem cdyx = new MyItem();
				cdyx.setSelected(true);
				cdyx.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_cbg_cdyx));
				cdyx.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_cbg_cdyx));
				list.add(cdyx);

				MyItem gg = new MyItem();
				gg.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_cbg_gg));
				gg.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_cbg_gg));
				list.add(gg);

				// Blank entries have an empty name and no drawable, so they fill grid slots
				// without showing an icon.
				MyItem xz = new MyItem();
				xz.setName("");
				xz.setDrawable(null);
				list.add(xz);

				MyItem xz2 = new MyItem();
				xz2.setName("");
				xz2.setDrawable(null);
				list.add(xz2);
				break;
			case 1:
				MyItem lunbo = new MyItem();
				lunbo.setSelected(true);
				lunbo.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_180));
				lunbo.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_180));
				list.add(lunbo);

				MyItem danbo = new MyItem();
				danbo.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_330));
				danbo.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_330));
				list.add(danbo);

				MyItem airobo = new MyItem();
				airobo.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_33));
				airobo.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_33));
				list.add(airobo);
				MyItem item = new MyItem();
				item.setName("");
				item.setDrawable(null);
				list.add(item);
				break;
			case 0:
				MyItem dp = new MyItem();
				dp.setSelected(true);
				dp.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai));
				dp.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai));
				list.add(dp);

				MyItem time2 = new MyItem();
				time2.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_2s));
				time2.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_2s));
				list.add(time2);

				MyItem time5 = new MyItem();
				time5.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_5s));
				time5.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_5s));
				list.add(time5);

				MyItem time10 = new MyItem();
				time10.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_10s));
				time10.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_10s));
				list.add(time10);
				break;
			default:
				break;
		}
		return list;
	}


	/**
	 * Lists the step photos in panoTemp with the same name and extension filter as the picture
	 * loaders. The list is not sorted, and a missing or empty folder gives an empty list.
	 */
	public static List<String> getPanoTempImages() {
		List<String> fileNames = new ArrayList<>();
		File fileDir = new File(TextureMovieEncoder.a + File.separator + "panoTemp");
		File[] files = fileDir.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				if (f.isFile()) {
					int dotPosition = f.getPath().lastIndexOf(".");
					if (dotPosition > 0) {
						if (f.getName().split("_").length == 3 && f.getName().startsWith("20")) {
							String extension = f.getPath().substring(dotPosition);
							if (extension.toLowerCase().equals(".jpg")
								|| extension.toLowerCase().equals(".jpeg")
								|| extension.toLowerCase().equals(".bmp")
								|| extension.toLowerCase().equals(".png")
								|| extension.toLowerCase().equals(".gif")) {
								fileNames.add(f.getPath());
							}
						}

					}
				}
			}
		}
		return fileNames;
	}


	/**
	 * Reloads both shared lists from disk, which rewrites pictureFiles and videoFiles as a side
	 * effect, then merges them into a new list sorted newest first with the same key as the
	 * per-type sorts.
	 */
	public static ArrayList<String> getSortedMediaFiles() {
		ArrayList<String> fileNames = new ArrayList<String> ();
		pictureFiles = CameraConstants.loadPictureFiles();
		videoFiles = CameraConstants.loadVideoFiles();
		fileNames.addAll(pictureFiles);
		fileNames.addAll(videoFiles);
		try {
			Collections.sort(fileNames, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						String[]  s1 = new File(lhs).getName().split("_");
						String[]  s2 = new File(rhs).getName().split("_");
						Long a = Long.valueOf((new File(lhs).getName().startsWith("JCR") ? s1[1] + s1[2].substring(0, 6) : s1[0] + s1[1].substring(0, 6)));
						Long b = Long.valueOf((new File(rhs).getName().startsWith("JCR") ? s2[1] + s2[2].substring(0, 6) : s2[0] + s2[1].substring(0, 6)));
						return b.compareTo(a);
					}
				});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileNames;
	}

	/**
	 * Searches only the root folder. It needs the same three-part name starting with "20" and a
	 * case-sensitive ".mp4" ending, and it clears the shared videoFiles first, so a folder that
	 * cannot be listed leaves the list empty.
	 */
	public static ArrayList<String> loadVideoFiles() {
		videoFiles.clear();
		String[] dirs = getOutputDirs(1);
		for (String dir : dirs) {
			File fileDir = new File(dir);
			File[] files = fileDir.listFiles();
			if (files != null && files.length > 0) {
				for (File f : files) {
					if (f.getName().split("_").length == 3 && f.getName().startsWith("20")) {
						if (f.getPath().endsWith(".mp4")) {
							int dotPosition = f.getPath().lastIndexOf(".");
							int slashPosition = f.getPath().lastIndexOf("/");
							if (dotPosition > 0) {
								String fileName = f.getPath()
									.substring(slashPosition + 1, dotPosition);
								videoFiles.add(f.getPath());
							}
						}
					}
				}
			}

		}
		try {
			Collections.sort(videoFiles, new  Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						String[]  s1 = new File(lhs).getName().split("_");
						String[]  s2 = new File(rhs).getName().split("_");
						Long a = Long.valueOf((new File(lhs).getName().startsWith("JCR") ? s1[1] + s1[2].substring(0, 6) : s1[0] + s1[1].substring(0, 6)));
						Long b = Long.valueOf((new File(rhs).getName().startsWith("JCR") ? s2[1] + s2[2].substring(0, 6) : s2[0] + s2[1].substring(0, 6)));
						return b.compareTo(a);
					}
				});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return videoFiles;
	}

	/**
	 * The folder of the panorama steps' photos (createOutputFilePath type 5).
	 */
	public static String getPanoramaPath() {
		return TextureMovieEncoder.a + File.separator + "panoTemp";
	}

	/**
	 * Deletes the photos of an earlier panorama in path, with their media store rows.
	 */
	public static void resetPanorama(Context context, String path) {
		// A path that cannot be listed returns at once; only plain files directly inside are
		// removed, and subfolders are not visited. Each file is removed through MediaScanner.
		File[] files = new File(path).listFiles();
		if (files == null) return;
		for (File f : files) {
			if (f.isFile()) {
				MediaScanner.getInstance(context).delete(f.getPath());
			}
		}
	}

	/**
	 * Label of the slow-motion recording, as the recording bar shows it.
	 */
	public static String getSlowMotionResolution() {
		// Reads the frame rate from the Camera2VideoFragment singleton, so that fragment must
		// already exist when this is called.
		return Camera2VideoFragment.VIDEO_SIZE + " " + Camera2VideoFragment.getInstance().getFrameRate() + "fps";
	}

	public static String getFilesDirPath(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}


	/**
	 * Items of the mode selector.
	 *
	 * @param activity
	 * @param mode 0 for the photo modes, 1 for the video modes
	 * @return
	 */
	public static List<MyItem> getModeItems(Activity activity, int mode) {

		List<MyItem> list = new ArrayList<>();
		// Mode 0 returns two named items plus two blanks, and mode 1 returns four items with the
		// first preselected; any other mode returns the empty list.
		switch (mode) {
			case 0:
				list = new ArrayList<>();
				MyItem single = new MyItem();
				single.setName(activity.getString(R.string.single));
				single.setDrawable(activity.getResources().getDrawable(R.drawable.select_danpai));
				single.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.select_danpai));
				list.add(single);
				MyItem quanjing = new MyItem();
				quanjing.setName(activity.getString(R.string.panorama));
				quanjing.setDrawable(activity.getResources().getDrawable(R.drawable.select_quanjing));
				quanjing.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.select_quanjing));
				list.add(quanjing);
				MyItem item = new MyItem();
				item.setName("");
				item.setDrawable(null);
				list.add(item);
				MyItem item2 = new MyItem();
				item2.setName("");
				item2.setDrawable(null);
				list.add(item2);
				break;
			case 1:
				list = new ArrayList<>();
				MyItem shexiang = new MyItem();
				shexiang.setName(activity.getString(R.string.take_video));

				shexiang.setSelected(true);
				shexiang.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal));
				shexiang.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected));

				list.add(shexiang);
				// Below API 21 the slow-motion slot becomes a blank item, so the list keeps four
				// entries and later entries keep their positions.
				if (Build.VERSION.SDK_INT >= 21) {
					MyItem slow = new MyItem();
					slow.setName(activity.getString(R.string.slow_motion));
					slow.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_slo));
					slow.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_slo));
					list.add(slow);
				} else {
					MyItem slow = new MyItem();
					slow.setName("");
					slow.setDrawable(null);
					slow.setSelectedDrawable(null);
					list.add(slow);
				}
				MyItem ysvideo = new MyItem();
				ysvideo.setName(activity.getString(R.string.time_lapse));

				ysvideo.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_ysvideo));
				ysvideo.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_ysvideo));
				list.add(ysvideo);


				MyItem ysmove = new MyItem();
				ysmove.setName(activity.getString(R.string.time_lapse_move));

				ysmove.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_ysmove));
				ysmove.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_ysmove));
				list.add(ysmove);

				break;
		}
		return list;
	}

	/**
	 * The type values 0–4 give the beauty, white-balance, grid, resolution and flash lists, in the
	 * same order as the first five rows of getMainMenuItems. Each list carries its own selectType
	 * (1, 2, 3, 6 and 7) so a click can be routed to the right setting. Unknown types return an
	 * empty list.
	 */
	public static List<MyItem> getCameraSettingItems(Context context, int type, int i, boolean switchOn) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		int gridType = preferences.getInt("gridding_status", 0);
		List<MyItem> list = new ArrayList<>();
		MyItem item = null;
		switch (type) {
			case 0:
				MyItem item1 = new MyItem();
				item1.setName(context.getString(R.string.beautify_effect));
				item1.setType(0);
				item1.setSelectPosition(2);
				item1.setSwitchOn(switchOn);
				list.add(item1);
				MyItem item2 = new MyItem();
				item2.setName(context.getString(R.string.normal));
				item2.setType(2);
				// For beauty, i values 2, 3 and 4 select normal, brighten and darken; list
				// position 0 is the on/off switch row of type 0.
				if (i == 2) {
					item2.setSelected(true);
				}
				item2.setSelectType(1);
				list.add(item2);
				MyItem item3 = new MyItem();
				item3.setName(context.getString(R.string.brighten));
				item3.setType(2);
				if (i == 3) {
					item3.setSelected(true);
				}
				item3.setSelectType(1);
				list.add(item3);
				item = new MyItem();
				item.setName(context.getString(R.string.darken));
				item.setType(2);
				if (i == 4) {
					item.setSelected(true);
				}
				item.setSelectType(1);
				break;
			case 1:
				MyItem auto = new MyItem();
				auto.setName(context.getString(R.string.auto));
				auto.setValue("auto");
				auto.setType(2);
				// For white balance, i from 0 to 4 selects the row at the same list position, and
				// each row's value holds the mode string to apply.
				if (i == 0) {
					auto.setSelected(true);
				}
				auto.setSelectType(2);
				list.add(auto);
				MyItem daylight = new MyItem();
				daylight.setName(context.getString(R.string.sunny));
				daylight.setValue("daylight");
				daylight.setType(2);
				if (i == 1) {
					daylight.setSelected(true);
				}
				daylight.setSelectType(2);
				list.add(daylight);
				MyItem cloudyDaylight = new MyItem();
				cloudyDaylight.setName(context.getString(R.string.cloudy_daylight));
				cloudyDaylight.setValue("cloudy-daylight");
				cloudyDaylight.setType(2);
				if (i == 2) {
					cloudyDaylight.setSelected(true);
				}
				cloudyDaylight.setSelectType(2);
				list.add(cloudyDaylight);
				MyItem incandescent = new MyItem();
				incandescent.setName(context.getString(R.string.incandescent));
				incandescent.setValue("incandescent");
				incandescent.setType(2);
				if (i == 3) {
					incandescent.setSelected(true);
				}
				incandescent.setSelectType(2);
				list.add(incandescent);
				item = new MyItem();
				item.setName(context.getString(R.string.fluorescent));
				item.setValue("fluorescent");
				item.setType(2);
				if (i == 4) {
					item.setSelected(true);
				}
				item.setSelectType(2);
				break;
			case 2:
				MyItem none = new MyItem();
				none.setName(context.getString(R.string.none));
				none.setType(2);
				none.setSelectType(3);
				// The grid row is chosen from the "gridding_status" preference, 0–3, not from the
				// i argument.
				if (gridType == 0) {
					none.setSelected(true);
				}
				list.add(none);

				MyItem motuo = new MyItem();
				motuo.setName(context.getString(R.string.grid_diagnoals));
				motuo.setType(2);
				motuo.setSelectType(3);
				if (gridType == 1) {
					motuo.setSelected(true);
				}
				list.add(motuo);

				MyItem juquan = new MyItem();
				juquan.setName(context.getString(R.string.grid_lines));
				juquan.setType(2);
				juquan.setSelectType(3);
				if (gridType == 2) {
					juquan.setSelected(true);
				}
				list.add(juquan);

				item = new MyItem();
				item.setName(context.getString(R.string.center_point));
				item.setType(2);
				item.setSelectType(3);
				if (gridType == 3) {
					item.setSelected(true);
				}
				break;
			case 3:

				// The resolution rows return directly from this case instead of reaching the
				// shared list.add at the end. With a null or empty size list the result is empty,
				// even when a 4K row would otherwise apply.
				List<Size> sizes = CameraEngine.s();
				Size curSize = new VedioSizeTool(context).getVideoSize();
				if (sizes != null && sizes.size() > 0) {

					Size fourK = new Size(3840, 2160);
					Log.i("", "getCameraItemSettings: " + containsSize(sizes, fourK));
					Log.i("", "getCameraItemSettings: " + CameraActivity.highPerformance);
					// When CameraEngine.x() returns true, no extra 4K row is added.
					if (CameraEngine.x()) {
					} else if (!containsSize(sizes, fourK) && CameraActivity.highPerformance) {
						item = new MyItem();
						item.setName(fourK.toString() + " 30fps");
						item.setType(2);
						item.setSelectType(6);
						// Rows are still listed but made unclickable while the "face_beauty"
						// preference is "on".
						if (preferences.getString("face_beauty", "off").equals("on")) {
							item.setClickable(false);
						}
						if (curSize.equals(fourK)) {
							item.setSelected(true);
						}
						list.add(item);
					}



					for (int j = 0; j < sizes.size(); j++) {
						Log.i("123", "getCameraItemSettings: o");
						item = new MyItem();
						item.setName(sizes.get(j).toString() + " 30fps");
						item.setType(2);
						item.setSelectType(6);
						if (preferences.getString("face_beauty", "off").equals("on")) {
							item.setClickable(false);
						}
						// Selection uses Size.equals, not the orientation-tolerant check in
						// containsSize, so a current size stored in the other orientation marks no
						// row.
						if (curSize.equals(sizes.get(j))) {
							item.setSelected(true);
						}
						list.add(item);
					}
				}
				return list;
			case 4:
				MyItem guanbi = new MyItem();
				guanbi.setName(context.getString(R.string.flash_off));
				guanbi.setType(2);
				guanbi.setSelectType(7);
				// Rows 0–3 are selected by the value CameraEngine.u() returns, read anew for each
				// row.
				if (CameraEngine.u() == 0) {
					guanbi.setSelected(true);
				}
				list.add(guanbi);
				MyItem zidong = new MyItem();
				zidong.setName(context.getString(R.string.flash_auto));
				zidong.setType(2);
				zidong.setSelectType(7);
				if (CameraEngine.u() == 1) {
					zidong.setSelected(true);
				}
				list.add(zidong);
				MyItem kaiqi = new MyItem();
				kaiqi.setName(context.getString(R.string.flash_on));
				kaiqi.setType(2);
				kaiqi.setSelectType(7);
				if (CameraEngine.u() == 2) {
					kaiqi.setSelected(true);
				}
				list.add(kaiqi);
				item = new MyItem();
				item.setName(context.getString(R.string.flash_always_on));
				item.setType(2);
				item.setSelectType(7);
				if (CameraEngine.u() == 3) {
					item.setSelected(true);
				}
				break;
			default:
				return list;
		}
		// Adds the last row of cases 0, 1, 2 and 4, which each case keeps in item rather than
		// adding it inside the case.
		list.add(item);
		return list;
	}

	/**
	 * Both rows use selectType 4 and neither is preselected.
	 */
	public static List<MyItem> getSceneModeItems(Context context) {
		List<MyItem> list = new ArrayList<>();
		MyItem walk = new MyItem();
		walk.setName(context.getString(R.string.walk));
		walk.setType(2);
		walk.setSelectType(4);
		list.add(walk);
		MyItem sport = new MyItem();
		sport.setName(context.getString(R.string.sport));
		sport.setType(2);
		sport.setSelectType(4);
		list.add(sport);
		return list;
	}

	/**
	 * The first row is a heading (type 1, mode 2); movementMode 2, 1 and 0 select follow-all,
	 * follow-horizontal and lock-all. Any other value leaves all three unselected.
	 */
	public static List<MyItem> getFollowModeItems(Context context, int movementMode) {
		List<MyItem> list = new ArrayList<>();
		MyItem item = new MyItem();
		item.setName(context.getString(R.string.scene_mode));
		item.setMode(2);
		item.setType(1);
		list.add(item);

		MyItem sp = new MyItem();
		sp.setName(context.getString(R.string.follow_all));
		sp.setType(2);
		sp.setSelectType(5);
		if (movementMode == 2) {
			sp.setSelected(true);
		}
		list.add(sp);
		MyItem hwfz = new MyItem();
		hwfz.setName(context.getString(R.string.follow_horizontal));
		hwfz.setType(2);
		hwfz.setSelectType(5);
		if (movementMode == 1) {
			hwfz.setSelected(true);
		}
		list.add(hwfz);
		MyItem suo = new MyItem();
		suo.setName(context.getString(R.string.lock_all));
		suo.setType(2);
		suo.setSelectType(5);
		list.add(suo);
		// suo is already in the list, and marking it selected after adding it still changes the
		// same object.
		if (movementMode == 0) {
			suo.setSelected(true);
		}
		return list;
	}

	/**
	 * Heading rows use type 1 and mode 1. The flash row is left out for the UA2 style, giving five
	 * rows instead of six, so the HDR switch moves up one place.
	 */
	public static List<MyItem> getMainMenuItems(Context context) {

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String sceneMode = preferences.getString("scene_mode", "auto");
		List<MyItem> list = new ArrayList<>();

		MyItem item1 = new MyItem();
		item1.setName(context.getString(R.string.beautify_mode));
		item1.setMode(1);
		item1.setType(1);
		list.add(item1);

		MyItem item2 = new MyItem();
		item2.setName(context.getString(R.string.white_balance));
		item2.setMode(1);
		item2.setType(1);
		list.add(item2);

		MyItem item3 = new MyItem();
		item3.setName(context.getString(R.string.grid));
		item3.setMode(1);
		item3.setType(1);
		list.add(item3);

		MyItem item5 = new MyItem();
		item5.setName(context.getString(R.string.video_resolution));
		item5.setMode(1);
		item5.setType(1);
		list.add(item5);

		MyItem item6 = new MyItem();
		if (Style.currentStyle != Style.styles.UA2) {
			item6.setName(context.getString(R.string.camera_flash));
			item6.setMode(1);
			item6.setType(1);
			list.add(item6);
		}
		// HDR is a switch row (type 0) that is on only when the "scene_mode" preference is exactly
		// "hdr"; the default "auto" leaves it off.
		MyItem item4 = new MyItem();
		item4.setName("HDR");
		item4.setType(0);
		item4.setSelectPosition(1);
		if (sceneMode.equals("hdr")) {
		item4.setSwitchOn(true);
		} else {
		item4.setSwitchOn(false);
		}

		list.add(item4);
		return list;
	}
}
