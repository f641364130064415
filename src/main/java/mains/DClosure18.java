package mains;

class DClosure18 extends Thread {

    public void run() {
        owner.console.appendText(text, DialogHolder.infoStyle);
    }

    private final String text;
    private final DialogHolder owner;

    DClosure18(DialogHolder dialogHolder, java.lang.String s) {
        super();
        this.owner = dialogHolder;
        text = s;
    }
}
