/*
 * Display processor kinds the factory switches on; only one is defined.
 */
package unnamed;

enum ProcessorType
{
	UI_ANIMATION_ATTACHMENT_TEXT;
}
