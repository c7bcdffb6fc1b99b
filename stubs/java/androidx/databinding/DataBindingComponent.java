/*
 * Stand-in for the interface the data-binding compiler generates; this app's layouts use no
 * binding adapters, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
