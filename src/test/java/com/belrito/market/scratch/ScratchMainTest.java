package com.belrito.market.scratch;

import com.belrito.market.testing.ServerRule;
import com.belrito.market.ui.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScratchMainTest {
    @ClassRule @Rule public static final ServerRule server = new ServerRule();

    @Test
    public void main() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("STARTED " + a);
    }
}
