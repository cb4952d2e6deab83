/*
 * Runs every AddonAppTest test against this app's four page classes, handed over in flow order.
 */
package com.ralvenor.modernfurniture;

import com.ralvenor.AddonAppTest;

/** The modernfurniture app's jobs, run through its own pages. */
public class AppTest extends AddonAppTest {
    public AppTest() {
        super(SecondPage.class, ThirdPage.class, FourthPage.class, FivethPage.class);
    }
}
