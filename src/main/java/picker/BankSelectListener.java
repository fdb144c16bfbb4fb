package picker;

/**
 * Receives the item the user picked in a ListPickerDialog and its position in the list.
 */
public interface BankSelectListener {
    /**
     * Runs on a click; position indexes the items as they were shown.
     */
    void onItemSelected(String item, int position);
}
