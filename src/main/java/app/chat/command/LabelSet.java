package app.chat.command;

public class LabelSet {
    private String label;
    private String[] values;

    public LabelSet(String label, String[] values) {
        this.label = label;
        this.values = values;
    }

    /**
     * Returns the constructor's array itself, so changes made by callers alter this set's values.
     */
    public String[] getValues() {
        return values;
    }

    // Does nothing: the values stay as given to the constructor.
    public void setValues(String[] values) {

    }

    public String getLabel() {
        return label;
    }
}
