/*
 * Extends only PageFlowTest, passing ThirdPage both as the launcher page showing finding.html and
 * as the third page.
 */
package com.ralvenor.vanillafurniture;

import com.ralvenor.PageFlowTest;

/** The vanillafurniture app's jobs, run through its own pages; it starts on ThirdPage. */
public class AppTest extends PageFlowTest {
    public AppTest() {
        super(ThirdPage.class, "finding.html", ThirdPage.class, FourthPage.class);
    }
}
