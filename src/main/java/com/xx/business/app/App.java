/*
 * Process start-up: records the application context, then starts Fresco with downsampling and
 * buffer-backed memory chunks.
 */
package com.xx.business.app;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.xx.business.AppContextHolder;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes first because PrefsUtils, ToastUtils and AppSettings read their context from
        // AppContextHolder.
        AppContextHolder.setContext(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setDownsampleEnabled(true)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .build(), null, false);
    }
}
