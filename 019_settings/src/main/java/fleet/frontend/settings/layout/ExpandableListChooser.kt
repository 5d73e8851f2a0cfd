/*
 * Renders a dropdown chooser: a button that shows the current item's text and a rotating chevron,
 * and opens a popup menu listing items grouped by ItemGroup. expandableListChooserExt flattens the
 * groups into menu entries, optionally putting an action from expandButtonText first. toMenuItems
 * adds separators and group headings. The current item's entry is recorded while the menu is
 * built, so its index can preselect it. expandableListChooser wraps a single list into one
 * ItemGroup and forwards everything else.
 */
package fleet.frontend.settings.layout

import androidx.compose.animation.core.EaseOutExpo
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.model.PopupPlace
import elnovia.state
import elnovia.ui.components.PopupConstraints
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.popupButton
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

/**
 * Caps the popup's height at eight default list cell heights.
 */
@Composable
internal fun ElnoviaContext.popupStyleModifier(): Modifier =
  defaultPopupModifier
  .then(Modifier.heightIn(max = defaultListCellHeight * 8))

@Composable
private fun <T> ElnoviaContext.expandableListChooser(
  items: List<T>,
  currentItem: T,
  presentationFn: (T) -> String,
  descriptionFn: (T) -> String? = { null },
  secondaryTextFn: (T) -> String? = { null },
  tooltipTextFn: (T) -> String,
  onSelectedChange: (T) -> Unit,
  validationError: Boolean = false,
  expandButtonText: String?,
  expandButtonHandler: () -> Unit,
) = expandableListChooserExt(listOf(ItemGroup(items = items)), currentItem, presentationFn,
                             descriptionFn,
                             secondaryTextFn,
                             tooltipTextFn,
                             onSelectedChange,
                             validationError,
                             expandButtonText,
                             expandButtonHandler)

@Composable
fun <T> ElnoviaContext.expandableListChooserExt(
  itemGroups: List<ItemGroup<T>>,
  currentItem: T?,
  presentationFn: (T) -> String,
  descriptionFn: (T) -> String? = { null },
  secondaryTextFn: (T) -> String? = { null },
  tooltipTextFn: (T) -> String?,
  onSelectedChange: (T) -> Unit,
  validationError: Boolean = false,
  expandButtonText: String?,
  expandButtonHandler: () -> Unit,
) {
  boundary {
    val items: List<T> = itemGroups.flatMap { it.items }
    val isPopupVisible = state { false }
    // Set while building the menu to the entry of the current item, so it can be preselected
    var currentItemMenuItem: MenuItem.Action? = null
    // currentItemMenuItem is assigned inside the flatMap, which finishes before the pair is built,
    // so the second half of the pair sees the recorded entry.
    val (menuItems, selected) = run {
      listOfNotNull(
        expandButtonText?.let {
          MenuItem.Action(it, onClick = { expandButtonHandler() })
        }
      ).plus(itemGroups.flatMap {
        it.toMenuItems {
          MenuItem.Action(
            text = presentationFn(it),
            textSecondary = secondaryTextFn(it),
            description = descriptionFn(it),
            descriptionTooltip = tooltipTextFn(it),
            onClick = { _ ->
              onSelectedChange(it)
            },
            isSelected = currentItem == it,
            keepMenuOpen = false,
            id = it.toString()
          ).also { menuItem ->
            if(it == currentItem) {
              // Matching uses ==, so if several groups hold an equal item, the entry built last is
              // the one kept.
              currentItemMenuItem = menuItem
            }
          }
        }
      }) to currentItemMenuItem
    }
    // The index counts the expand action, separators and headings too. For example, with an expand
    // action and one named group, the entries are action 0, separator 1, heading 2 and first item
    // 3. -1 means no entry matched and becomes a null selection for Menu.
    val indexOfSelected = selected?.let { menuItems.indexOf(it) } ?: -1

    val buttonStyle = memo {
      val buttonStyle = buttonStyle()
      // With a validation error, the theme's input error border color replaces the normal border
      // colors.
      if (validationError) {
        buttonStyle
          .paintBorders(theme[ThemeKeys.inputFieldBorderError])
      }
      else {
        buttonStyle
      }
    }

    popupButton(
      position = PopupPosition(place = PopupPlace.Bottom),
      constraints = PopupConstraints.AtLeastParentWidth,
      popupContent = {
        withModifier(modifier = popupStyleModifier()) {
          Menu(items = menuItems, selectedItemIndex = indexOfSelected.takeIf { it != -1 }, focusManaged = true)
        }
      },
      popupShown = isPopupVisible,
      buttonStyle = buttonStyle,
    ) { colors, isOpened ->
      Row(
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The button shows "Select…" when currentItem is null or not in any group.
        val selectedItem = currentItem?.takeIf { items.contains(it) }
        UiText(
          text = selectedItem?.let { presentationFn(it) } ?: "Select…",
          color = colors.foreground,
          modifier = Modifier.weight(1f)
        )

        animatedChevron(isOpened)
      }
    }
  }
}

@Composable
internal fun ElnoviaContext.animatedChevron(isOpened: Boolean) {
  // The chevron turns from 0 to 180 degrees over 120 ms while the popup is open, and back when it
  // closes.
  val rotationAngle = animateFloatAsState(
    targetValue = when (isOpened) {
      true -> 180f
      false -> 0f
    },
    animationSpec = tween(
      durationMillis = 120,
      easing = EaseOutExpo,
    ),
  )

  Icon(
    icon = ThemeKeys.chevronDownIcon,
    size = DpSize(16.dp, 16.dp),
    rotation = rotationAngle
  )
}

/**
 * Empty groups add nothing, not even a separator. Every non-empty group starts with a separator,
 * including the first, and a named group also gets a text heading before its items.
 */
private fun <T> ItemGroup<T>.toMenuItems(function: (T) -> MenuItem.Action): List<MenuItem> =
  when {
    this.items.isEmpty() -> listOf<MenuItem>()
    this.name == null -> listOf(MenuItem.Separator)
    else -> listOf(MenuItem.Separator, MenuItem.Text(this.name))
  } + items.map(function)

/**
 * Sets the border color for all four button states, so the error border stays the same on hover,
 * click and focus.
 */
private fun ButtonStyle.paintBorders(color: Color) = copy(colors = colors.copy(
  borderColor       = color,
  borderColorHover  = color,
  borderColorClick  = color,
  borderColorFocused = color,
))
