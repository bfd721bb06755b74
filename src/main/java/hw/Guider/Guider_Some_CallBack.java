/*
 * Declares an empty class with no fields or methods.
 */
package hw.Guider;

public class Guider_Some_CallBack 
{
}
