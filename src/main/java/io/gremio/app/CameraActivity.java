package io.gremio.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes the photo through the device camera (the system capture intent) into the file whose Uri
 * is the intent's data. On success it returns RESULT_OK with that Uri and the int extra "cam",
 * which the photo upload uses to pick how to flip the picture.
 */
public class CameraActivity extends MainActivity {

    private static final int REQUEST_CAPTURE = 1;

    /**
     * The system camera app saves the photo as taken: a "cam" other than 0 and 1 leaves it
     * unflipped by the upload.
     */
    private static final int CAMERA_DO_SISTEMA = 2;

    Uri fileUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        fileUri = getIntent().getData();

        // A recreated screen is already waiting for the camera's result
        if (savedInstanceState == null) {
            takePhoto();
        }
    }

    /**
     * The camera app gets the file through the app's FileProvider, with write permission.
     */
    void takePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri output = FileProvider.getUriForFile(this, "io.gremio.app.provider", new File(fileUri.getPath()));
        capture.putExtra(MediaStore.EXTRA_OUTPUT, output);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(capture, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAPTURE) {
            // Otherwise the result stays RESULT_CANCELED
            if (resultCode == RESULT_OK) {
                Intent result = new Intent();
                result.setData(fileUri);
                result.putExtra("cam", CAMERA_DO_SISTEMA);
                setResult(RESULT_OK, result);
            }
            finish();
        }
    }
}
