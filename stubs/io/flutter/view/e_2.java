// Stand-in for the Flutter engine's view object; the contacts monitor only declares a field of it.
package io.flutter.view;

public class e_2 {
}
