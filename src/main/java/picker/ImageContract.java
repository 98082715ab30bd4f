package picker;

import android.net.Uri;

import java.io.File;

/**
 * Contract between ImagePresenter and the screen that picks a profile photo from the camera or
 * the gallery.
 */
public interface ImageContract {

    interface View {

        /**
         * Folder where new photos are written.
         */
        File getFilePath();

        /**
         * Creates the file the camera writes into, or null when it cannot.
         */
        File newFile();

        String getRealPathFromUri(Uri uri);

        /**
         * Whether the camera and storage permissions are granted.
         */
        boolean checkPermission();

        /**
         * Free space where photos are written, in whole megabytes.
         */
        int availableDisk();

        void chooseGallery();

        void displayImagePreview(String filePath);

        void displayImagePreview(Uri uri);

        void openSettings();

        void showErrorDialog();

        void showNoSpaceDialog();

        void showPermissionDialog();

        /**
         * Opens the camera screen writing into file.
         */
        void startCamera(File file);
    }
}
