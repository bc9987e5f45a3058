/*
 * Lists fee cycles with their name, total, collected and balance amounts. For student and parent
 * roles it adds a status column. A cycle whose paid-status flag is false but that has a positive
 * deposit shows a receipt link; the link asks for confirmation and then passes the cycle to
 * ReceiptGenerateInterface. A cycle whose flag is true shows a button that opens
 * FeeDetailsActivity for a result, carrying the cycle and student id. Other roles never see the
 * column. The theme colour and the login are read once in the constructor and reused on every
 * bind.
 */
package in.ixvorio.schoolapp.adapters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.ixvorio.schoolapp.R;
import in.ixvorio.schoolapp.database.LoginInfo;
import in.ixvorio.schoolapp.interfaces.ReceiptGenerateInterface;
import in.ixvorio.schoolapp.model.FeeCycle;
import in.ixvorio.schoolapp.school_activites.FeeDetailsActivity;
import in.ixvorio.schoolapp.utils.BasicFunctions;
import in.ixvorio.schoolapp.utils.Constants;

public class FeeBasicAdapter extends ArrayAdapter<FeeCycle> {
    /**
     * Theme colour resolved once from the colour resource that get_color returns; it tints the
     * receipt icon and the button background.
     */
    private int color;
    private Context mContext;
    private LayoutInflater inflater;
    private ReceiptGenerateInterface receiptGenerateInterface;
    /**
     * Captured at construction, so role checks in getView use the login that was active when the
     * adapter was built.
     */
    private LoginInfo loginInfo;
    /**
     * Forwarded to FeeDetailsActivity under the "StudentId" extra.
     */
    private String student_id;

    public FeeBasicAdapter(Context context,String student_id,ReceiptGenerateInterface receiptGenerateInterface) {
        // Passes no backing list and no layout resource. Items are added later through
        // ArrayAdapter's add methods, and getView inflates fee_row itself.
        super(context, 0);
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        color = ContextCompat.getColor(mContext, BasicFunctions.get_color(mContext));
        loginInfo= BasicFunctions.Current_login();
        this.student_id=student_id;
        this.receiptGenerateInterface=receiptGenerateInterface;
    }
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        final FeeCycle data = getItem(position);
        HolderView holder = null;
        // Inflates and looks up the row's views only for a new row. Recycled rows take the holder
        // stored in their tag.
        if (row == null) {
            row = inflater.inflate(R.layout.fee_row, parent, false);
            holder = new HolderView();
            holder.column_status = (LinearLayout) row.findViewById(R.id.column_status);
            holder.cycle_name = (TextView) row.findViewById(R.id.cycle_name);
            holder.total_amount = (TextView) row.findViewById(R.id.cycle_total_amount);
            holder.collected_amount = (TextView) row.findViewById(R.id.cycle_collected_amount);
            holder.balance_amount = (TextView) row.findViewById(R.id.cycle_balance_amount);
            holder.download_receipt = (TextView) row.findViewById(R.id.download_receipt);
            holder.payButton = (Button) row.findViewById(R.id.pay_fee_Btn);

            row.setTag(holder);
        } else {
            holder = (HolderView) row.getTag();

        }

        // Prefixing "" turns each value into text, so a numeric getter never reaches the
        // setText(int) overload that expects a resource id.
        holder.cycle_name.setText(""+data.getCycleName());
        holder.total_amount.setText(""+data.getFeeTotalAmount());
        holder.collected_amount.setText(""+data.getFeeDepositAmount());
        holder.balance_amount.setText(""+data.getFeeBalanceAmount());
        final Drawable drawable = ContextCompat.getDrawable(mContext,R.drawable.shape_view);


        // Only students and parents get the status column. The role ids are worked out per cmserp
        // value by Constants.
        if(loginInfo.getRole_id()==Constants.return_student(loginInfo.getCmserp())||
                loginInfo.getRole_id()==Constants.return_parent(loginInfo.getCmserp())) {
            holder.column_status.setVisibility(View.VISIBLE);
            // The deposit must be numeric text: for example, "1500.00" parses as greater than 0,
            // while "0" compares equal and falls through to the next branch. Text that is not a
            // number throws NumberFormatException, which is not caught here.
            if (!(data.getCyclePaidStatus()) && Double.compare(Double.parseDouble(data.getFeeDepositAmount()),0) > 0) {
                int h, w;
                // Tints the download icon with the theme colour and sets its bounds by hand,
                // because setCompoundDrawables draws with the drawable's existing bounds.
                Drawable sampleDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_action_download);
                sampleDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
                h = sampleDrawable.getIntrinsicHeight();
                w = sampleDrawable.getIntrinsicWidth();
                sampleDrawable.setBounds(0, 0, w, h);
                holder.download_receipt.setCompoundDrawables(null, null, sampleDrawable, null);
                holder.payButton.setVisibility(View.GONE);
                holder.download_receipt.setVisibility(View.VISIBLE);
                holder.download_receipt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks up the yes and no buttons after show(), once the dialog's content
                        // has been created.
                        final Dialog dia = BasicFunctions.yes_no_dialog(mContext, "Do you want to save the receipt?");
                        dia.show();
                        Button yes = (Button) dia.findViewById(R.id.yes);
                        Button no = (Button) dia.findViewById(R.id.no);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes the dialog before generating the receipt for this row's
                                // cycle, which the final local captures.
                                dia.dismiss();
                                receiptGenerateInterface.generate(data);
                            }
                        });
                        no.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                dia.dismiss();
                            }
                        });
                    }
                });

            } else if (data.getCyclePaidStatus()) {
                // For a cycle whose paid-status flag is set, the pay button has the same action
                // for both labels: canOnlinePay "1" shows the pay text and any other value shows
                // the view text.
                holder.payButton.setVisibility(View.VISIBLE);
                holder.download_receipt.setVisibility(View.GONE);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                holder.payButton.setBackground(drawable);
                if (data.getCanOnlinePay().equalsIgnoreCase("1")) {
                    holder.payButton.setText(mContext.getResources().getString(R.string.payFee));

                } else {
                    holder.payButton.setText (mContext.getResources().getString(R.string.viewFee));
                }
                holder.payButton.setEnabled(true);
                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity)mContext).startActivityForResult(new Intent(mContext, FeeDetailsActivity.class).putExtra("8", data).putExtra("StudentId",student_id),0);
                    }
                });
            } else {
                // Hides both controls, for example for a cycle whose flag is false and whose
                // deposit is zero.
                holder.payButton.setVisibility(View.GONE);
                holder.download_receipt.setVisibility(View.GONE);
            }
        }
        else{
            holder.column_status.setVisibility(View.GONE);

        }
        return row;
    }
   /**
    * Caches the row's views in the row tag between binds.
    */
   class HolderView{
        public LinearLayout column_status;
        public TextView cycle_name;
        public TextView total_amount;
        public TextView collected_amount;
        public TextView download_receipt;
        public TextView balance_amount;
        public Button payButton;
    }
}
