/*
 * Holds user profile strings plus success, walking-constraint and last-message numbers, with
 * defaults.
 */
package mmrp.invest.ment;

public class User {
    String name="";
    String email="";
    String city="";
    String country="";
    String message="";
    int success=2;
    int walking_constraint=0;
    int lastmessage=-1;
    public User(){
    }
}
