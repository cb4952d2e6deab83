/*
 * Points every inherited AddonAppTest test at this app's page classes, in the order they follow.
 */
package com.ralvenor.vanillavehicles;

import com.ralvenor.AddonAppTest;

/** The vanillavehicles app's jobs, run through its own pages. */
public class AppTest extends AddonAppTest {
    public AppTest() {
        super(SecondPage.class, ThirdPage.class, FourthPage.class, FivethPage.class);
    }
}
