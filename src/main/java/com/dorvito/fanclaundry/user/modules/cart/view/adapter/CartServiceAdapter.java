/*
 * Lists the services chosen for one cart item, each row showing its total price with a currency
 * symbol and, when known, the service name with its turnaround in days. The cart row builds one of
 * these on every bind from the item's service list.
 */
package com.dorvito.fanclaundry.user.modules.cart.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.modules.orderdetails.model.ServiceModel;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.utils.CurrencySymbol;
import com.dorvito.fanclaundry.utils.ResourceHandler;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.text.DecimalFormat;
import java.util.List;

public class CartServiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<ServiceModel.Service> mCartServiceList;
    private CurrencySymbol mCurrencySymbol;

    public CartServiceAdapter(List<ServiceModel.Service> cartItem) {
        mCartServiceList = cartItem;
        mCurrencySymbol = new CurrencySymbol();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_cart_services, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        ViewHolder viewHolder = (ViewHolder) holder;
        // The currency code starts from the app's default string resource and is replaced by the
        // price's units only when a price is present.
        String unit = ResourceHandler.getString(R.string.default_currency_code);
        String strServiceName ="";
        String strETA="";
        String currency = "";
        double totalAmount=0;
        // If the entry has no service, the currency stays empty and the amount stays 0, so the row
        // shows just "0" and the ETA line is hidden.
        if (mCartServiceList != null) {
            if(mCartServiceList.get(position).getService() != null){

                if(mCartServiceList.get(position).getService().getServiceName() != null && !mCartServiceList.get(position).getService().getServiceName().isEmpty()) {
                    strServiceName = mCartServiceList.get(position).getService().getServiceName();
                }

                if(mCartServiceList.get(position).getPrice() != null){

                    totalAmount = mCartServiceList.get(position).getPrice().getTotalAmount();
                    unit=mCartServiceList.get(position).getPrice().getUnits();
                }

                if(mCartServiceList.get(position).getService().getETA() != null){
                    strETA=String.valueOf(mCartServiceList.get(position).getService().getETA());
                }

                currency = mCurrencySymbol.getCurrencySymbol(unit);
                // Drops every "US" in the looked-up symbol, so a symbol such as "US$" is shown as
                // "$".
                if (currency.contains("US")) {
                    currency = currency.replace("US", "");
                }
            }

        }

        // "##.##" keeps at most two decimals and drops trailing zeros: 10.0 shows as "10" and 12.5
        // as "12.5".
        viewHolder.mCartAmountTV.setText(currency + new DecimalFormat("##.##").format(totalAmount));
        // Made visible before the check so a recycled row that was hidden for an earlier entry can
        // show its text again.
        viewHolder.mCartShippingTV.setVisibility(View.VISIBLE);

        // The ETA line is written only when both name and ETA are non-empty. For example, an ETA
        // of 3 ends in "(ETA: 3Days)". Otherwise the view is hidden.
        if(strServiceName!=null && !strETA.isEmpty() && !strServiceName.isEmpty() ){
            viewHolder.mCartShippingTV.setText(ResourceHandler.getFirstLetterCap(strServiceName) + " (ETA: " + strETA + "Days)") ;
        } else {
            viewHolder.mCartShippingTV.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        if (mCartServiceList != null) {
            return mCartServiceList.size();
        }
        return 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mCartShippingTV, mCartAmountTV;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mCartShippingTV = itemView.findViewById(R.id.cart_shipping_text_view);
            mCartAmountTV = itemView.findViewById(R.id.cart_amount);

        }
    }
}
