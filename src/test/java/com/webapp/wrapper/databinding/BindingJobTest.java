package com.webapp.wrapper.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.webapp.wrapper.JobTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BindingJobTest extends JobTestBase {

    @Test
    public void eachBindingInflatesAndBindsItsLayout() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(launch());

        FragmentHomeBinding home = FragmentHomeBinding.inflate(inflater);
        assertSame(home.getRoot(), home.swipeRefresh);
        assertNotNull(home.tvViewAll);
        assertNotNull(FragmentLedgerBinding.inflate(inflater).recyclerView);
        FragmentProfileBinding profile = FragmentProfileBinding.inflate(inflater);
        assertEquals(View.GONE, profile.layoutAdmin.getVisibility());
        assertNotNull(profile.menuUserManage);
        assertNotNull(DialogChangePasswordBinding.inflate(inflater).etConfirmPassword);
        assertNotNull(DialogRectifyBinding.inflate(inflater).etRectifyDate);
        ItemAttachmentGridBinding grid = ItemAttachmentGridBinding.inflate(inflater);
        assertEquals(View.GONE, grid.btnDeleteAttachment.getVisibility());
        ItemAddPhotoBinding addPhoto = ItemAddPhotoBinding.inflate(inflater, new FrameLayout(inflater.getContext()), true);
        assertSame(addPhoto.getRoot(), ((FrameLayout) addPhoto.getRoot().getParent()).getChildAt(0));
        assertNotNull(addPhoto.btnAddPhoto);
    }
}
