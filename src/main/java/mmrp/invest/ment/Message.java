package mmrp.invest.ment;

/**
 * Plain holder. The constructor takes content, header, id, sender in that order.
 */
public class Message {    //class for storing the messages sent to user
    String content,header,id,sender;


    Message(String cont,String head,String i, String s){
        this.id=i;
        this.header=head;
        this.content=cont;
        this.sender=s;

    }

}
