package com.sydato.module_common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sydato.module_common.GuideParams;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.persistence.util.GlobalsUtil;

/**
 * A fragment of one downloaded guide: the guide of its "guideId" argument, else the open guide.
 */
public class GuideFragment extends Fragment {

    public Guide getGuide() {
        Bundle arguments = getArguments();
        int guideId = (int) GlobalsUtil.GUIDE_ID;
        // Looked up on every call, not cached, so without an argument it follows the current
        // GlobalsUtil.GUIDE_ID, narrowed to int.
        return GuideSet.get().getDownloadedWithId(arguments != null ? arguments.getInt(GuideParams.GUIDE_ID, guideId) : guideId);
    }

    /**
     * Whether the host's action bar keeps its elevation (its shadow) above this fragment.
     */
    public boolean elevateToolbar() {
        return true;
    }
}
