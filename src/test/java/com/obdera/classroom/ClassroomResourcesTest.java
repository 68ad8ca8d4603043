/*
 * Checks under Robolectric that the player-error string id in ClassroomResources.StringResources
 * resolves to its expected Chinese text in the app's resources.
 */
package com.obdera.classroom;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassroomResourcesTest {
    @Test
    public void playerErrorIdResolvesToItsText() {
        // Robolectric's application context reads the app's resources without a device.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("没有找到视频文件",
                context.getString(ClassroomResources.StringResources.player_error_not_found_file));
    }
}
