package com.draleria;

import android.app.Activity;

import com.draleria.commonUi.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the launcher opened under Robolectric against the stub server; prints the
 * texts on its screen and writes target/start.png.
 */
@RunWith(ServerRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        // visible() attaches the window, so the views are laid out before their texts are read and
        // drawn.
        Activity launcher = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
        System.out.println(Screens.texts(launcher));
        Screens.png(launcher, "start.png");
    }
}
