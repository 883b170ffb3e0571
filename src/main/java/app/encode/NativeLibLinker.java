/*
 * Exposes the app's installed native libraries as symbolic links in a lib folder under the app's
 * private files directory. The constructor finds the install-time native library directory by
 * locating the app's own entry in the package manager's installed-application list. linkNativeLibs
 * looks that directory up again, wipes and recreates files/lib, then creates one link per library,
 * some under a versioned file name. Each link is tried on its own and any error is silently
 * dropped, so the folder may end up with only some of the links.
 */
package app.encode;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.system.Os;

import java.io.File;

public class NativeLibLinker
{
    /**
     * Directory of the app's installed native libraries, stored with a trailing slash so a file
     * name can be appended directly; stays null until findNativeLibDir finds the app's entry.
     */
    private String nativeLibDir;
    private Activity activity;

    public NativeLibLinker(Activity activity) {
        this.activity = activity;
        findNativeLibDir();
    }

    /**
     * Deletes depth first, removing every child before the directory itself, because File.delete
     * fails on a non-empty directory. Returns false at the first child that cannot be removed and
     * leaves the remaining entries in place; a path that does not exist is not a directory, so
     * delete simply returns false for it.
     */
    private boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // Reached both for plain files and for directories whose children were all removed.
        return dir.delete();
    }

    /**
     * Scans the whole installed-application list rather than querying one package, comparing each
     * packageName with the activity's own; if none matches, nativeLibDir keeps its previous value.
     */
    private void findNativeLibDir() {
        // Look up this app's own entry to get its native library directory
        for (ApplicationInfo appInfo : activity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
            if (appInfo.packageName.equals(activity.getPackageName())) {
                // The slash added here lets callers build paths as nativeLibDir plus a bare file
                // name.
                nativeLibDir = appInfo.nativeLibraryDir + "/";
                break;
            }
        }
    }

    /**
     * Each call rebuilds the lib folder from scratch, so repeated calls give the same set of links
     * rather than piling up on the old ones.
     */
    public void linkNativeLibs() {
        // Os.symlink fails when the link path already exists, so emptying this folder first lets
        // every link be created fresh on each run.
        File filesLibPath = new File(activity.getFilesDir() + "/lib/");

        // Delete first, then re-create
        deleteRecursively(filesLibPath);
        // The mkdir result is ignored; if it fails, every symlink below fails and the errors are
        // swallowed.
        filesLibPath.mkdir();

        // Looks the library directory up again just before building source paths, so the links
        // point at the directory reported now rather than at construction time.
        findNativeLibDir();
        // Same folder as filesLibPath, written as an absolute path with a trailing slash; each
        // link is created here under the second argument's name and points to the first argument.
        String linkTarget = activity.getFilesDir().getAbsolutePath() + "/lib/";

        // Each link has its own try block so that an error on one does not skip the ones after it;
        // errors are discarded without logging.
        try {
            Os.symlink(nativeLibDir + "libandroid-glob.so", linkTarget + "libandroid-glob.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libandroid-support.so", linkTarget + "libandroid-support.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libass.so", linkTarget + "libass.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libavcodec.so", linkTarget + "libavcodec.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libavdevice.so", linkTarget + "libavdevice.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libavfilter.so", linkTarget + "libavfilter.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libavformat.so", linkTarget + "libavformat.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libavutil.so", linkTarget + "libavutil.so");
        } catch (Exception e) {}

        try {
            // Here the link name differs from the source: with nativeLibDir "D/", the link
            // files/lib/libbz2.so.1.0 points to D/libbz2.so.
            Os.symlink(nativeLibDir + "libbz2.so", linkTarget + "libbz2.so.1.0");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libc++_shared.so", linkTarget + "libc++_shared.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libfontconfig.so", linkTarget + "libfontconfig.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libfreetype.so", linkTarget + "libfreetype.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libfribidi.so", linkTarget + "libfribidi.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libglib-2.0.so", linkTarget + "libglib-2.0.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libgmp.so", linkTarget + "libgmp.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libgnutls.so", linkTarget + "libgnutls.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libgraphite2.so", linkTarget + "libgraphite2.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libharfbuzz.so", linkTarget + "libharfbuzz.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libhogweed.so", linkTarget + "libhogweed.so.5");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libiconv.so", linkTarget + "libiconv.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libidn2.so", linkTarget + "libidn2.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "liblzma.so", linkTarget + "liblzma.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libmp3lame.so", linkTarget + "libmp3lame.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libnettle.so", linkTarget + "libnettle.so.7");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libogg.so", linkTarget + "libogg.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libpng16.so", linkTarget + "libpng16.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libpostproc.so", linkTarget + "libpostproc.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libsoxr.so", linkTarget + "libsoxr.so.0");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libswresample.so", linkTarget + "libswresample.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libswscale.so", linkTarget + "libswscale.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libunistring.so", linkTarget + "libunistring.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libuuid.so", linkTarget + "libuuid.so.1");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libvorbis.so", linkTarget + "libvorbis.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libvorbisenc.so", linkTarget + "libvorbisenc.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libvpx.so", linkTarget + "libvpx.so.6");
        } catch (Exception e) {}

        try {
            // Another versioned link name: the library appears in the lib folder as libx264.so.155
            // while the packaged file is libx264.so.
            Os.symlink(nativeLibDir + "libx264.so", linkTarget + "libx264.so.155");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libx265.so", linkTarget + "libx265.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libxml2.so", linkTarget + "libxml2.so");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libxvidcore.so", linkTarget + "libxvidcore.so.4");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libz.so", linkTarget + "libz.so.1");
        } catch (Exception e) {}

        try {
            Os.symlink(nativeLibDir + "libpcre.so", linkTarget + "libpcre.so");
        } catch (Exception e) {}

        // After this last link the method returns normally whether or not any link was made, so
        // callers get no signal of partial success.
        try {
            Os.symlink(nativeLibDir + "libopus.so", linkTarget + "libopus.so");
        } catch (Exception e) {}
    }
}
