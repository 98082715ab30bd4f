package picker;

import java.io.File;

/**
 * Decides what a camera or gallery tap does on an ImageContract.View: ask for the permissions
 * first, check the free space before a photo, then open the camera or the gallery.
 */
public class ImagePresenter {

    /**
     * Free megabytes a new photo needs.
     */
    private static final int MIN_FREE_DISK_MB = 5;

    private final ImageContract.View view;

    public ImagePresenter(ImageContract.View view) {
        this.view = view;
    }

    public void cameraClick() {
        if (!view.checkPermission()) {
            view.showPermissionDialog();
            return;
        }
        if (view.availableDisk() < MIN_FREE_DISK_MB) {
            view.showNoSpaceDialog();
            return;
        }
        File file = view.newFile();
        if (file == null) {
            view.showErrorDialog();
            return;
        }
        view.startCamera(file);
    }

    public void ChooseGalleryClick() {
        if (!view.checkPermission()) {
            view.showPermissionDialog();
            return;
        }
        view.chooseGallery();
    }
}
