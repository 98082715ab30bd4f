/*
 * Holds a Context given at construction and does nothing else.
 */
package services.audio;

import android.content.Context;

public class MyPlayerController {
    Context context;
    public MyPlayerController(Context context){
        this.context = context;
    }
}
