package fr.zenriro.jojol67;

public class Stocker {
    private String[] first;
    private String[] second;
    private String[] third;
    private String[] fourth;

    /**
     * Keeps the arrays it is given, and the getters return those same instances, so changes by
     * callers show up here.
     */
    public Stocker(String[] first, String[] second, String[] third,String[] fourth) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public String[] getFirst() {
        return first;
    }

    public String[] getSecond() {
        return second;
    }

    public String[] getThird() {
        return third;
    }

    public String[] getFourth() { return fourth;}
}
