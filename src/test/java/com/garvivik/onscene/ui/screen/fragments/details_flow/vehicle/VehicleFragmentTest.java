/*
 * Opens a case through the inherited case-flow helpers, taps its Vehicle row, and checks that
 * every vehicle, warranty and contract field shows the case's values as plain text.
 */
package com.garvivik.onscene.ui.screen.fragments.details_flow.vehicle;

import static org.junit.Assert.assertEquals;

import com.garvivik.onscene.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.CaseFlowTest;

@RunWith(RobolectricTestRunner.class)
public class VehicleFragmentTest extends CaseFlowTest {

    @Test
    public void showsTheVehicleWarrantyAndContractOfTheCase() throws Exception {
        openCase();
        tapRow(R.id.detailsList, "Vehicle");
        // The tag alone is not enough, because the fields fill after the screen appears. The wait
        // also requires the model text, so the assertions below read data that is already bound.
        await(() -> "CASE_DETAILS_VEHICLE".equals(currentTag(activity)) && text(R.id.caseVehicleModel).equals("G 410"));
        assertEquals("YS2G6X20005411111", text(R.id.caseVehicleChassi));
        assertEquals("XYZ789", text(R.id.caseVehicleReg));
        assertEquals("412000 km", text(R.id.caseVehicleMileage));
        assertEquals("2019", text(R.id.caseVehicleYear));
        assertEquals("DIESEL", text(R.id.caseVehicleFuelType));
        assertEquals("No", text(R.id.caseWarrantyBasicWarranty));
        assertEquals("Yes", text(R.id.caseWarrantyExtendedCoverage));
        assertEquals("Yes", text(R.id.caseWarrantyMax24));
        assertEquals("RM-4411", text(R.id.caseWarrantyContracts));
    }
}
