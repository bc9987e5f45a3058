package in.ixvorio.schoolapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.utils.MyApp;

@RunWith(RobolectricTestRunner.class)
public class SugarStoreTest {

    @Test
    public void theAppStoresAndListsItsLogin() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(MyApp.class, app.getClass());
        LoginInfo info = new LoginInfo(app, 3, "", "Admin", "key", "School", "", "", "", "", "");
        info.save();
        assertEquals("Admin", LoginInfo.listAll(LoginInfo.class).get(0).getName());
    }
}
