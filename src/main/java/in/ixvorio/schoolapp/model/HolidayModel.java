package in.ixvorio.schoolapp.model;

import android.content.Context;

import com.orm.SugarRecord;

/**
 * Sugar ORM entity declaring no fields of its own. The constructor only passes the Context to
 * SugarRecord; Sugar builds the table through the no-argument one.
 */
public class HolidayModel extends SugarRecord<HolidayModel> {
    public HolidayModel(Context context) {
        super();
    }

    public HolidayModel() {
    }
}
