package androidx.databinding;

/**
 * The component the data-binding processor writes per app, with a getter for each class whose
 * instance methods are binding adapters. The app's binding adapters are all static, so it has none.
 */
public interface DataBindingComponent {
}
