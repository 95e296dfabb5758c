/*
 * A guide screen that loads its guide and the current space before the base activity starts. It
 * sets the guide fields before super.onCreate, so subclasses have them in place.
 */
package com.sydato.module_common.activity;

import android.os.Bundle;

import com.sydato.module_common.GuideParams;
import com.sydato.permissions.PermissionManager;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * An activity of one downloaded guide: the guide of its "guideId" extra (GuideParams), else the open guide.
 */
public class GuideActivity extends ObservableActivity {

    public Guide guide;
    public long guideId;
    public String productIdentifier;
    public String spaceUid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent holds an int; the open guide's long id is cast down to serve as the default.
        guideId = getIntent().getIntExtra(GuideParams.GUIDE_ID, (int) GlobalsUtil.GUIDE_ID);
        guide = GuideSet.get().getDownloadedWithId((int) guideId);
        productIdentifier = guide.getProductIdentifier();
        // The application class must implement CurrentSpaceProvider, or this cast throws
        // ClassCastException.
        spaceUid = ((PermissionManager.CurrentSpaceProvider) getApplication()).getCurrentSpaceUid();
        // Called last, so the fields are already set for everything that super.onCreate starts,
        // including restored fragments.
        super.onCreate(savedInstanceState);
    }
}
