/*
 * Robolectric tests of the avatar customisation service and of CustomizationScreenActivity. The
 * first test unzips the bundled resources, takes the first avatar of each gender from
 * configuration "0", changes a default customisation's hair and top, then checks the
 * colour-complement lookup and that serialising and reloading gives an equal avatar. Two tests
 * drive the screen's lifecycle: recreation after its tabs appear, and a handler message delivered
 * after it is destroyed. The last test checks Feature equality when the only customizables have
 * names with equal hash codes.
 */
package com.welvatix.qugo.avatarCustomization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.TabHost;

import com.welvatix.qugo.Host;
import com.welvatix.qugo.QugoApplication;
import com.welvatix.qugo.R;
import com.welvatix.qugo.oModelClient.Avatar;
import com.welvatix.qugo.oModelClient.AvatarHelper;
import com.welvatix.qugo.oModelClient.Color;
import com.welvatix.qugo.oModelClient.ColorComplements;
import com.welvatix.qugo.oModelClient.Customizable;
import com.welvatix.qugo.oModelClient.CustomizableItem;
import com.welvatix.qugo.oModelClient.CustomizedAvatar;
import com.welvatix.qugo.oModelClient.CustomizedItem;
import com.welvatix.qugo.oModelClient.Feature;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import unnamed.AvatarCustomizer;
import unnamed.AvatarCustomizers;
import unnamed.FileZipUtility;
import unnamed.RegistrationState;
import unnamed.ResourcePaths;
import unnamed.UpgradeState;

/**
 * The data the customisation screen loads, through the calls it makes, from the avatar data tree
 * as the app unzips it from its asset resources.zip: the avatar of each gender, its feature and
 * style tabs with a choice in each, the default customisation, an item and a colour changed,
 * a pattern's complements, and the avatar encoded as the screen saves it and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationDataTest {

    @Test
    public void customisationComesFromTheDataTree() throws Exception {
        QugoApplication app = Host.setUp();
        // The unzip must report success before the service loads anything from the resource root.
        assertTrue(FileZipUtility.unzip(app.getAssets().open("resources.zip"), ResourcePaths.getResourceRootPath() + File.separator));
        AvatarCustomizer service = AvatarCustomizers.getService(app);

        Avatar female = null;
        Avatar male = null;
        for (Avatar avatar : service.loadAvConfig("0").getAvatar()) {
            // The ternary keeps the first match, since a set variable makes the condition false;
            // equalsIgnoreCase compares whole strings, so "FeMale" never matches "Male".
            female = female == null && "FeMale".equalsIgnoreCase(avatar.getGender()) ? avatar : female;
            male = male == null && "Male".equalsIgnoreCase(avatar.getGender()) ? avatar : male;
        }
        assertNotNull(female);
        assertNotNull(male);
        assertEquals(2, female.getFeature().getCustomizableList().size());
        assertEquals(2, female.getStyle().getCustomizableList().size());
        for (Customizable tab : AvatarHelper.getAllCustomizablesFromAvatar(female)) {
            // Each tab must offer a choice, either more than one item or more than one colour; the
            // tab name labels a failure.
            assertTrue(tab.getName(), tab.getCustItemList().size() > 1 || tab.getColorSwatch(app).getColorList().size() > 1);
        }

        CustomizedAvatar customized = new CustomizedAvatar(app, female, true);
        // Four items, one per tab of the two feature and two style tabs checked above.
        assertEquals(4, customized.getCustomizedItems().size());
        Customizable hair = female.getFeature().getCustomizableList().get(0);
        // Index 2 needs at least three colours in the hair swatch.
        Color last = hair.getColorSwatch(app).getColorList().get(2);
        // The new item takes the id at position 1 in place of the default selection.
        CustomizedItem otherHair = new CustomizedItem(app, hair, hair.getIdOfSelectedPosition(1));
        otherHair.updateColor(last.getR(), last.getG(), last.getB());
        customized.addCustomizedItem(otherHair);

        Customizable top = female.getStyle().getCustomizableList().get(0);
        CustomizableItem patterned = top.getCustItemList().get(1);
        CustomizedItem patternedTop = new CustomizedItem(app, top, patterned.getId());
        patternedTop.updatePattern(patterned.getPatternList().get(1));
        customized.addCustomizedItem(patternedTop);
        // The lookup key joins the top's RGB as an indexed name, its pattern's colour table name
        // and configuration "0".
        ColorComplements complements = service.loadColorComplements(
                service.buildIndexedName(patternedTop.getRed(), patternedTop.getGreen(), patternedTop.getBlue()),
                patternedTop.getPattern().getColorTableName(), "0");
        // The int literal 0xffffffff is -1, so getCountFor must give -1 for the first complement
        // colour.
        assertEquals(0xffffffff, service.getCountFor(complements.getComplement1Color()));

        // Base64.DEFAULT ends the text with a newline, which trim drops; inner line breaks are
        // kept.
        String saved = Base64.encodeToString(service.serializeAvatar(customized), Base64.DEFAULT).trim();
        // The round trip relies on CustomizedAvatar.equals, so both changed items must survive
        // serialisation.
        assertEquals(customized, service.loadCustomizedAvatar(0, saved));
    }

    @Test
    public void screenComesBackWhenTheSystemRecreatesIt() throws Exception {
        Host.signUp(RegistrationState.READY_TO_USE);
        ActivityController<CustomizationScreenActivity> screen = Robolectric.buildActivity(CustomizationScreenActivity.class).setup();
        TabHost tabs = (TabHost) screen.get().findViewById(android.R.id.tabhost);
        // The first tab page must exist before recreation, so the restore has pages to bring back.
        Host.idleUntil(() -> tabs.getCurrentView() != null);
        // as on a rotation: the pages are restored before the new screen has loaded the avatar
        screen.recreate();
        TabHost again = (TabHost) screen.get().findViewById(android.R.id.tabhost);
        // The check needs the items grid inside the current page, not just a page.
        Host.idleUntil(() -> again.getCurrentView() != null
                && again.getCurrentView().findViewById(R.id.customizationOptionsItemsGridView) != null);
    }

    @Test
    public void unsavedAvatarReportedAfterTheScreenClosed() throws Exception {
        Host.signUp(RegistrationState.REGISTRATION_AVATAR_CREATED);
        QugoApplication app = (QugoApplication) RuntimeEnvironment.getApplication();
        ActivityController<CustomizationScreenActivity> screen = Robolectric.buildActivity(CustomizationScreenActivity.class).setup();
        // Destroying first means the message below reaches a screen that is already gone.
        screen.pause().stop().destroy();
        // the save's last step arrives once the screen is gone, the avatar not stored: during an
        // upgrade the failure is shown, during registration the avatar is also left pending
        app.saveUpgradeState(UpgradeState.UPGRADE_RESOURCES_UNZIPPED.ordinal());
        // The message goes straight to the destroyed screen's handler.
        screen.get().uiHandler.sendEmptyMessage(3);
        // Idling the main looper runs the message, so the toast and the state are set before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.failed_to_customize), ShadowToast.getTextOfLatestToast());
        // The same message with no upgrade pending takes the registration branch.
        app.saveUpgradeState(UpgradeState.NO_UPGRADE.ordinal());
        screen.get().uiHandler.sendEmptyMessage(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RegistrationState.REGISTRATION_AVATAR_PENDING.ordinal(), app.getUserState());
    }

    @Test
    public void featuresOfDifferentCustomizablesDiffer() {
        // "Aa" and "BB" have the same String hash, so the two customizables hash alike
        Customizable aa = new Customizable();
        aa.setName("Aa");
        Customizable bb = new Customizable();
        bb.setName("BB");
        Feature one = new Feature();
        one.setCustomizableList(Collections.singletonList(aa));
        Feature other = new Feature();
        other.setCustomizableList(Collections.singletonList(bb));
        // The two features must differ even though their only customizables hash alike, so
        // equality has to compare more than hash codes.
        assertNotEquals(one, other);
    }
}
