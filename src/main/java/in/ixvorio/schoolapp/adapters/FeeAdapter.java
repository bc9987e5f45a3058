/*
 * Shows fee heads in a RecyclerView: each FeeDetailModel becomes a row with its head name and
 * amount, and a divider appears only under the last row. A palette is read from resources and a
 * click listener is kept at construction. refresh redraws every row after the caller changes the
 * backing list.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.model.CodeName;
import in.ixvorio.schoolapp.model.FeeDetailModel;
import in.ixvorio.schoolapp.model.NotificationData;
import in.ixvorio.schoolapp.utils.BasicFunctions;

import java.util.ArrayList;
import java.util.List;

public class FeeAdapter extends RecyclerView.Adapter<FeeAdapter.MyViewHolder> {
    String filepath;
    int color;
    private Context context;
    /**
     * Held by reference; the caller changes this list and then calls refresh so the rows match it.
     */
    private List<FeeDetailModel> feeDetailModelList;
    private int[] mGraphColors;

    public interface OnItemClickListener {
        void onItemClick(NotificationData item);
    }

    /**
     * Passed to each view holder when it is bound.
     */
    private final OnItemClickListener listener;

    public FeeAdapter(Context context, List<FeeDetailModel> feeDetailModelList, OnItemClickListener listener) {
        this.context = context;
        this.feeDetailModelList = feeDetailModelList;
        mGraphColors = context.getResources().getIntArray(R.array.graphcolors);
        this.listener = listener;
    }

    @Override
    public FeeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the row gets the parent's layout params, but with
        // attachToRoot false, because RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fee_details_row, parent, false);


        return new MyViewHolder(itemView);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.bind(listener);
        FeeDetailModel item = feeDetailModelList.get(position);
        color =  BasicFunctions.get_color(context);
        // Sets the divider on every bind because holders are recycled: a holder that last showed
        // the final row may be reused at position 0 and must hide its divider again.
        if (position == getItemCount() - 1) {
            holder.view.setVisibility(View.VISIBLE);
        } else {
            holder.view.setVisibility(View.GONE);
        }
        // The "" prefix makes the argument a plain string. trim() requires both getters to return
        // non-null text.
        holder.headname.setText(""+item.getFeeHeadName().trim());
        holder.value.setText(""+item.getFeeHeadAmount().trim());
    }


    @Override
    public int getItemCount() {
        return feeDetailModelList.size();
    }


    /**
     * Finds the name, amount and divider views once, when the holder is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView headname, value;
        View view;

        public MyViewHolder(View convertView) {
            super(convertView);

            headname = (TextView) convertView.findViewById(R.id.head_name);
            value = (TextView) convertView.findViewById(R.id.fee_value);
            view = (View) convertView.findViewById(R.id.divder_View);
        }
        public void bind(final OnItemClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private void showUploadFile(final String path) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView modeList = new ListView(context);
        ArrayList<CodeName> cd = new ArrayList<>();
        cd.add(new CodeName(R.drawable.ic_eyes_small, "View"));
        cd.add(new CodeName(R.drawable.ic_action_download, "Download"));
        ViewDownloadAdapter adap_mode = new ViewDownloadAdapter(
                context, cd);
        modeList.setAdapter(adap_mode);
        dialog.setContentView(modeList);
        modeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                if (path != null) {
                    if (path.contains(".")) {
                        if (i == 0) {
                            BasicFunctions.viewAttachment(
                                    context, path);
                        }
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Rebinds every row from the current state of feeDetailModelList.
     */
    public void refresh()
    {
        notifyDataSetChanged();
    }
}
