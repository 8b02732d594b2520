/*
 * Shows a list of saved card records as rows with the holder name, expiry, last four digits and a
 * CVV field. The chosen row is tracked only by the index lastSelectedPosition, which callers set
 * through setSelectedPosition. Binding uses that index to show the CVV field and payment view and
 * to check the radio button on the chosen row alone. Row, radio and delete-icon taps go to the
 * click listener with the row's adapter position, and the caller decides what follows, such as
 * changing the selection or calling removeCard. The adapter also acts as the text watcher for the
 * chosen row's CVV field.
 */
package com.dorvito.fanclaundry.user.modules.payment.adapter;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvito.fanclaundry.applications.MyApplication;
import com.dorvito.fanclaundry.user.R;
import com.dorvito.fanclaundry.user.modules.payment.model.CardModel;
import com.dorvito.fanclaundry.utils.CalculatorsAndFormaters;
import com.dorvito.fanclaundry.utils.UIHandler;
import com.dorvito.fanclaundry.utils.interfaces.RecyclerViewItemClickListner;
import com.dorvito.fanclaundry.utils.textwatcher.GenericTextWatcher;
import com.dorvito.fanclaundry.utils.textwatcher.TextWatcherInterface;
import com.dorvito.fanclaundry.utils.widgets.CustomEditText;
import com.dorvito.fanclaundry.utils.widgets.CustomTextView;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.ViewHolder> implements TextWatcherInterface {

    private Context mContext;
    /**
     * The caller's list is held by reference, so removeCard also removes the entry from the
     * caller's list.
     */
    private List<CardModel.Datum> mCardList;
    private boolean isMakePayment;
    private RecyclerViewItemClickListner mClickListener;
    /**
     * A value of -1 means no card is chosen, and getSelectedCard then returns null.
     */
    private int lastSelectedPosition = -1;
    /**
     * Holds the CVV typed into the chosen row, and every bind resets it to empty.
     */
    private String mSelectedCardCVV = "";

    public PaymentAdapter(Context context, boolean isMakePayment, List<CardModel.Datum> paymentArrayList, RecyclerViewItemClickListner clickListener ) {
        this.mContext = context;
        this.isMakePayment = isMakePayment;
        this.mCardList = paymentArrayList;
        this.mClickListener = clickListener;
    }

    @NonNull
    @Override
    public PaymentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PaymentAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_items, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PaymentAdapter.ViewHolder holder, int position) {
        // When the entry is null, nothing below runs, so a recycled row keeps the text from
        // whatever it showed before.
        CardModel.Datum model = mCardList.get(position);
        if (model!=null){
            // Placeholder used when the holder is null or empty.
            String resultMessage=MyApplication.getApplication().getResources().getString(R.string.card_holder_name);
            if (model.getHolder()!=null && !model.getHolder().isEmpty()){
                resultMessage=new CalculatorsAndFormaters().firstLetterCapsInWholeSentence(mCardList.get(position).getHolder().trim());
            }

            holder.mCardHolderNameTV.setText(resultMessage);
            holder.mCardHolderExpTV.setText("Exp." +model.getExpire().getMonth()+"/"+ model.getExpire().getYear());
            // Keeps only the last four characters, so "1234567890" becomes "7890", while a number
            // of four or fewer digits is shown whole.
            String number=String.valueOf(model.getNumber());
            if(number.length()>4) {
                number = number.substring(number.length() - 4);
            }

            holder.mLastDigitTV.setText(number);
            // Binding any row clears both the field and the stored CVV, so a refresh throws away a
            // CVV already typed.
            holder.mEnterCvvET.setText("");
            mSelectedCardCVV = "";
            holder.mEnterCvvET.setVisibility((position == lastSelectedPosition)?View.VISIBLE:View.GONE);
            // Only the chosen row gets a watcher, and its callbacks arrive at onTextChanged below
            // with that row's field as the view.
            if (position == lastSelectedPosition){
                holder.mEnterCvvET.addTextChangedListener(new GenericTextWatcher(holder.mEnterCvvET,"", this));
            }
            holder.mEnterCvvET.setHint(R.string.enter_cvv);
            holder.mCardImageView.setImageResource(R.drawable.master_card);
            holder.paymentView.setVisibility((position == lastSelectedPosition)?View.VISIBLE:View.GONE);
            holder.mCardSelectionBT.setChecked(position == lastSelectedPosition);
            // Outside payment mode the radio is hidden, so rows can't be chosen there.
            holder.mCardSelectionBT.setVisibility(isMakePayment?View.VISIBLE:View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mCardList.size();
    }

    @Override
    public void beforeTextChanged(View view, CharSequence s, int start, int count, int after, String tag) {

    }

    @Override
    public void onTextChanged(View view, CharSequence s, int start, int before, int count, String tag) {
        // Each keystroke replaces the stored CVV with the field's whole current text.
        mSelectedCardCVV = s.toString();
        // Hide the keyboard once a full 3-digit CVV has been entered
        if (s.length()==3){
            new UIHandler().hideKeyboard(mContext, view);
        }
    }

    @Override
    public void afterTextChanged(View view, Editable s, String tag) {

    }

    /**
     * Listeners are set once when a holder is created, and getAdapterPosition is read at click
     * time, so a recycled holder reports the row it currently shows.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CustomTextView mCardHolderNameTV, mCardHolderExpTV, mLastDigitTV;
        private CustomEditText mEnterCvvET;
        private AppCompatImageView mCardImageView,mDeleteItemImageView;
        private RadioButton mCardSelectionBT;
        View paymentView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            paymentView = itemView.findViewById(R.id.payment_view);
            mCardImageView = itemView.findViewById(R.id.card_image_id);
            mCardHolderNameTV = itemView.findViewById(R.id.card_holder_name);
            mCardHolderExpTV = itemView.findViewById(R.id.exp_tv);
            mEnterCvvET = itemView.findViewById(R.id.enter_cvv_et);
            mLastDigitTV = itemView.findViewById(R.id.last_digits);
            mCardSelectionBT = itemView.findViewById(R.id.card_radio_button);
            mDeleteItemImageView = itemView.findViewById(R.id.delete_cross_icon);

            // Outside payment mode neither the row nor the radio gets a listener, and only the
            // delete icon responds.
            if (isMakePayment){
                mCardSelectionBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the row view rather than the button, so a radio tap reaches the
                        // listener just like a row tap.
                        mClickListener.onClick(itemView, getAdapterPosition());
                    }
                });

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mClickListener.onClick(view, getAdapterPosition());
                    }
                });
            }


            itemView.findViewById(R.id.delete_cross_icon).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the icon view itself, unlike the row and radio taps, which pass the
                    // row view.
                    mClickListener.onClick(v, getAdapterPosition());

                }
            });



        }
    }

    public int getSelectedPosition() {
        return lastSelectedPosition;
    }

    /**
     * Removes only the first entry whose id matches and animates its removal at that index. The
     * stored selection index is not changed here.
     */
    public void removeCard(String cardId){

        for (int i=0;i<mCardList.size();i++){
            if (mCardList.get(i)!=null){
                if (mCardList.get(i).getId()!=null && cardId.equals(mCardList.get(i).getId())){
                    mCardList.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }

        }
    }

    /**
     * Returns null when the list is null or empty, nothing is chosen, the index is out of range,
     * or the entry is null.
     */
    public CardModel.Datum getSelectedCard() {
        CardModel.Datum datum=null;
        if (mCardList!=null && !mCardList.isEmpty() && lastSelectedPosition!=-1
                && lastSelectedPosition < mCardList.size()
                && mCardList.get(lastSelectedPosition)!=null){
            datum= mCardList.get(lastSelectedPosition);
        }
        return datum;
    }

    /**
     * Only stores the index and does not notify the adapter, so the caller must refresh the rows
     * for the change to show.
     */
    public void setSelectedPosition(int lastSelectedPosition) {
        this.lastSelectedPosition = lastSelectedPosition;
    }

    /**
     * Returns an empty string when the list is empty, the entry is null or its id is empty. The
     * position must be within the list range.
     */
    public String getCardID(int position){
        String cardID="";
        if (mCardList!=null && !mCardList.isEmpty()
                && mCardList.get(position)!=null
                && !mCardList.get(position).getId().isEmpty()){
            cardID=mCardList.get(position).getId();
        }
        return cardID;

    }


}
